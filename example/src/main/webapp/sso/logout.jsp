<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>s4p</title></head>
<body><p>Vous êtes déconnecté. <a href="<%= request.getContextPath() %>/">Accueil</a></p></body>
</html>
