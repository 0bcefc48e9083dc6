<%-- Stand-in for OpenPages: the host's application page, here showing only its error message. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Applications</title></head>
<body>
<h1>Applications</h1>
<p>${errorMessage}</p>
</body>
</html>
