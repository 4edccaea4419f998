<%@ page contentType="text/html;charset=UTF-8" import="fr.fenmerex.s4p.web.WebUtils" %>
<%@ taglib prefix="s4p" uri="http://fenmerex.fr/s4p/tags" %>
<% WebUtils.makeAccessibleThruEL(pageContext, "message"); %>
<!DOCTYPE html>
<html>
<head><title>s4p</title></head>
<body>
<p>${message}</p>
<s4p:include build="true"><p>build: scripts optimisés</p></s4p:include>
<s4p:include build="false"><p>dev: scripts sources (s4p.js.dev=true)</p></s4p:include>
</body>
</html>
