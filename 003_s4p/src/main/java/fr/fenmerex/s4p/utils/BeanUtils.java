package fr.fenmerex.s4p.utils;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * Utilities methods for using Spring Context Bean Factory.
 */
public class BeanUtils {

	/**
	 * This key selects which context the ContextSingletonBeanFactoryLocator loads and shares.
	 */
	private static String BEAN_FACTORY_KEY = "main-appctx";
	private static volatile BeanFactoryReference bfactoryRef;
	private static Object monitor = new Object();

	/**
	 * Returns the shared Spring bean factory, loading it on first use.
	 */
	public static BeanFactory getBeanFactory() {
		// The factory is loaded once. The second null check inside the lock keeps two threads from
		// both acquiring it. The field is read once into ref, so a concurrent release cannot null it
		// between the check and the return.
		BeanFactoryReference ref = bfactoryRef;
		if (ref == null) {
			synchronized (monitor) {
				if (bfactoryRef == null) {
					BeanFactoryLocator locator = ContextSingletonBeanFactoryLocator.getInstance();
					bfactoryRef = locator.useBeanFactory(BEAN_FACTORY_KEY);
				}
				ref = bfactoryRef;
			}
		}
		return ref.getFactory();
	}

	/**
	 * Fonction permettant de libérer la référence sur la factory.
	 */
	public static void releaseBeanFactory() {
		synchronized (monitor) {
			if (bfactoryRef != null) {
				// Release comes before clearing, so the shared context's reference count drops. A
				// later getBeanFactory call then acquires the context again.
				bfactoryRef.release();
				bfactoryRef = null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(Class<T> clazz) throws BeansException {
		// Return a bean of the specified class.
		String[] bnames = BeanFactoryUtils.beanNamesForTypeIncludingAncestors((ListableBeanFactory) getBeanFactory(),
				clazz);
		// If no bean of the type exists, a NoSuchBeanDefinitionException is thrown instead of
		// failing on an index.
		if (bnames == null || bnames.length == 0) {
			throw new NoSuchBeanDefinitionException(clazz, "");
		}

		// Return the first bean matching the specified class.
		return (T) getBeanFactory().getBean(bnames[0]);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(Class<T> clazz, String bname) {
		// Spring checks that the bean named here matches the given class.
		return (T) getBeanFactory().getBean(bname, clazz);
	}

	public static Object getBean(String bname) {
		return getBeanFactory().getBean(bname);
	}
}
