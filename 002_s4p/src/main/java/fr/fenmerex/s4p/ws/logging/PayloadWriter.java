/*
 * Serializes a SOAP message into a StringBuilder for debug logs. Under JBossWS it calls that
 * stack's own element writer by reflection; otherwise it runs an XML transform with indentation
 * over the SOAP part.
 */
package fr.fenmerex.s4p.ws.logging;

import fr.fenmerex.s4p.ws.JaxwsImplMetaData;

import java.io.StringWriter;
import java.lang.reflect.Method;

import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.springframework.util.ReflectionUtils;

/**
 * Écrit le contenu d'un message SOAP dans un StringBuilder, via le SOAPElementWriter de JBoss si cette stack est
 * utilisée, sinon via une transformation XML indentée.
 */
public class PayloadWriter {

  public static void write(SOAPMessage msg, StringBuilder sb) throws Exception {

    SOAPPart soapPart = msg.getSOAPPart();
    if (JaxwsImplMetaData.isJBoss()) {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      // Classes are loaded by name through the context class loader, so this code has no
      // compile-time dependency on JBossWS.
      Class<?> soapElementWriterCls = cl.loadClass("org.jboss.ws.core.soap.SOAPElementWriter");
      Class<?> soapElementImplCls = cl.loadClass("org.jboss.ws.core.soap.SOAPElementImpl");
      Method writeElementM = ReflectionUtils.findMethod(soapElementWriterCls, "writeElement", new Class<?>[] { soapElementImplCls, boolean.class });

      SOAPEnvelope spEnv = soapPart.getEnvelope();
      // The writer method is static, hence the null target; ReflectionUtils rethrows reflection
      // failures as runtime exceptions.
      String envStr = (String) ReflectionUtils.invokeMethod(writeElementM, null, new Object[] { spEnv, Boolean.TRUE });
      sb.append(envStr).append('\n');
    } else {
      Source src = soapPart.getContent();

      StringWriter swriter = new StringWriter();
      StreamResult result = new StreamResult(swriter);
      // newTransformer() without a stylesheet copies the source unchanged; only indentation is
      // added.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(src, result);
      sb.append(swriter.getBuffer());
    }
  }
}
