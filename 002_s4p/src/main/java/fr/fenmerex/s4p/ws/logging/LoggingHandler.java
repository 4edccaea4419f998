/*
 * Logs each SOAP message in a JAX-WS handler chain to a logger named after the service: one info
 * line per response, plus a full debug block per message when debug is on. handleMessage and
 * handleFault both delegate to logMessage. logMessage treats an outbound message as the request
 * and an inbound one as its response. The request starts a stopwatch kept in a ThreadLocal and the
 * response stops it, so both halves must run on the same thread. A second, class-level logger
 * receives the whole message context at debug level.
 */
package fr.fenmerex.s4p.ws.logging;

import fr.fenmerex.s4p.ws.CustomHeadersHandler;
import fr.fenmerex.s4p.ws.JaxwsImplMetaData;

import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.PortInfo;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.commons.lang.time.StopWatch;
import org.apache.cxf.message.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingHandler implements SOAPHandler<SOAPMessageContext> {

  /**
   * Kept per thread because one handler instance serves concurrent calls; a shared field would mix
   * up the start times of different requests.
   */
  private ThreadLocal<StopWatch> stopWatchTL = new ThreadLocal<StopWatch>();
  
  /** PortInfo = service info. */
  private PortInfo portInfo = null;
  
  private static Logger logger = LoggerFactory.getLogger(LoggingHandler.class);
  
  private Logger serviceLogger = null;
  
  /**
   * 
   * @param portInfo service info
   */
  public LoggingHandler(PortInfo portInfo) {
    super();
    this.portInfo = portInfo;
    // Gives one logger per service, so log levels can be set per service; for a service whose
    // local name is OrderService the logger is WSRV.OrderService.
    this.serviceLogger = LoggerFactory.getLogger("WSRV." + this.portInfo.getServiceName().getLocalPart());
  }
  
  // ======================================================================= //
  //                                                                          //
  //                        Implementation de l'interface                     //
  //                                                                          //
  // ======================================================================= //

  @Override
  public boolean handleMessage(SOAPMessageContext context) {
    logger.debug("handleMessage - context: {}", context);
    logMessage(context, false);
    return true;
  }

  @Override
  public boolean handleFault(SOAPMessageContext context) {
    logger.debug("handleFault - context: {}", context);
    // Faults follow the same path, so the response time is still logged, with a Fault status
    // instead of OK.
    logMessage(context, true);
    return true;
  }

  @Override
  public void close(MessageContext context) {
    logger.debug("close - context: {}", context);
  }

  @Override
  public Set<QName> getHeaders() {
    logger.debug("getHeaders");
    return null;
  }
  
  // ======================================================================= //
  //                                                                          //
  //                        Internal helpers                                  //
  //                                                                          //
  // ======================================================================= //
  /**
   * Trace les messages SOAP dans les logs
   * @param mctx contexte du message SOAP
   * @param fault vrai si le message est une faute SOAP
   */
  private void logMessage(SOAPMessageContext mctx, boolean fault) {
    // Read once, so the debug block is built and the payload serialized only when the service
    // logger is at debug level.
    boolean dbg = serviceLogger.isDebugEnabled();
    
    // outbound
    Boolean outbound = (Boolean) mctx.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
    //--- wsdl
    QName wsInterface = (QName) mctx.get(MessageContext.WSDL_INTERFACE);
    QName wsOperation = (QName) mctx.get(MessageContext.WSDL_OPERATION);
    
    // QName.toString prints the interface as {namespace}local, so interface {urn:a}Port with
    // operation getX gives {urn:a}Port.getX; a missing part prints as ?.
    String operation = (wsInterface == null ? "?" : wsInterface)+"."+(wsOperation == null ? "?" : wsOperation.getLocalPart());
    
    StringBuilder infoMsg = new StringBuilder();
    StringBuilder debugMsg = null;
    
    if (dbg) {
      debugMsg = new StringBuilder("\n");
      if (outbound) {
        debugMsg.append("-------------  ws request   -------------> \n");
      } else {
        debugMsg.append("<-------------  ws response  ------------- \n");
      }
    }
    
    //--- perf mesure time
    long serviceTime = 0;
    // An outbound request stores a fresh stopwatch for this thread and the inbound response reads
    // it back, so serviceTime stays 0 on requests and is printed only for responses, in
    // milliseconds.
    if (outbound) {
      startStopWatch();
      
    } else {
      serviceTime = stopStopWatch();
    }
    
    if (!outbound) {
      infoMsg.append(operation);
      if (fault) {
        infoMsg.append(" Fault");
      } else {
        infoMsg.append(" OK");
      }
      infoMsg.append(" (t: ").append(serviceTime).append(")");
      
      // add service metadata in info log
      // add processId and conversationId
      Object value = mctx.get(CustomHeadersHandler.PROCESS_ID_PROP);
      Object cid = mctx.get(CustomHeadersHandler.CONVERSATION_ID_PROP);
      if (cid == null) {
        cid = "-";
      }
      // Gives a line such as {urn:a}Port.getX OK (t: 42) [processId:null,ConversationId:-]; an
      // absent processId prints null, while an absent conversation id prints -.
      infoMsg.append(" [processId:").append(value).append(",ConversationId:").append(cid).append(']');
      serviceLogger.info(infoMsg.toString());
    }
    
    if (dbg) {
      Object value = null;
      Object cid = null;
      
      // add processId and conversationId
      if (outbound) {
        debugMsg.append("request: ").append(operation).append('\n');
        // processId
        value = mctx.get(CustomHeadersHandler.PROCESS_ID_PROP);
        debugMsg.append("processId: ").append(value).append('\n');
        cid = mctx.get(CustomHeadersHandler.CONVERSATION_ID_PROP);
        if (cid == null) {
          cid = "-";
        }
        debugMsg.append("ConversationId: ").append(cid).append('\n');
        
        // address
        if (JaxwsImplMetaData.isCXF()) {
          // CXF exposes the endpoint address under its own key; other stacks use the standard
          // BindingProvider property.
          value = mctx.get("org.apache.cxf.message.Message.ENDPOINT_ADDRESS");
        } else {
          value = mctx.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY);
        }
        if (value != null) {
          debugMsg.append("address: ").append(value).append('\n');
        }
        
        // http headers
        value = mctx.get(MessageContext.HTTP_REQUEST_HEADERS);
        // The standard request header key is tried first, and the CXF protocol headers key only
        // when it yields nothing.
        if (value == null && JaxwsImplMetaData.isCXF()) {
          value = mctx.get(Message.PROTOCOL_HEADERS);
        }
        if (value != null) {
          debugMsg.append("headers: ").append(value).append('\n');
        }
        
        debugMsg.append("Content-Type: ").append(mctx.get("Content-Type")).append('\n');
      } else {
        debugMsg.append("headers: ").append(mctx.get(MessageContext.HTTP_RESPONSE_HEADERS)).append('\n');
        debugMsg.append("code: ").append(mctx.get(MessageContext.HTTP_RESPONSE_CODE)).append('\n');
      }
      
      logPayload(mctx, debugMsg);
      
      if (outbound) {
        debugMsg.append("----------------------------------------->\n");
      } else {
        debugMsg.append("<-----------------------------------------\n");
      }
      serviceLogger.debug(debugMsg.toString());
    }
    
    if (logger.isDebugEnabled()) {
      String logMsg = "MessageContext={";
      
      try {
        // Replaces the BindingProvider password entry with **** before the entry is written to the
        // class logger.
        for (Map.Entry<String, Object> e : mctx.entrySet()) {
          // le mot de passe n'est jamais écrit dans les logs
          Object entryValue = BindingProvider.PASSWORD_PROPERTY.equals(e.getKey()) ? "****" : e.getValue();
          logMsg = logMsg + "  " + e.getKey() + "=" + entryValue + ",\n";
        }
      } catch (Throwable th) {
        // Any error while iterating or printing an entry is caught, so this logging cannot fail
        // the call; the error message takes the place of the remaining entries.
        logMsg = logMsg + "Problème d'affichage de message context: " + th.getMessage();
      }
      logMsg = logMsg + "}";
      logger.debug(logMsg);
    }
  }

  private void logPayload(SOAPMessageContext context, StringBuilder sb) {
    sb.append("-----\n");
    
    try {
      SOAPMessage msg = context.getMessage();
      PayloadWriter.write(msg, sb);
    } catch (Exception e) {
      // A serialization failure is logged and noted in the debug block instead of propagating, so
      // the message still continues through the chain.
      logger.error("", e);
      sb.append("can't log soap message: " + e + "\n");
    }
    
  }
  
  /**
   * Démarre la mesure de perf
   */
  private void startStopWatch() {
    StopWatch stopWatch = new StopWatch();
    // Stored before starting so the response on this thread finds it; a second request on the same
    // thread replaces the earlier stopwatch.
    stopWatchTL.set(stopWatch);
    stopWatch.start();
  }

  /**
   * Arrête et retourne la mesure de perf
   * @return millis
   */
  private long stopStopWatch() {
    StopWatch stopWatch = stopWatchTL.get();
    stopWatch.stop();
    return stopWatch.getTime();
  }
}
