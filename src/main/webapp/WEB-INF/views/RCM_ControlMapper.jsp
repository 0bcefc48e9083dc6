<%@ page contentType="text/html; charset=UTF-8" import="org.springframework.web.util.HtmlUtils" %>
<!DOCTYPE html>
<html>
<head><title>${title}</title></head>
<body>
<h1>${title}</h1>
<% if (request.getAttribute("oid") != null) { %>
<p>Object: <%= HtmlUtils.htmlEscape(String.valueOf(request.getAttribute("oid"))) %></p>
<% } %>
<script>var mapper = 'controlmapper';</script>
<%@ include file="RCM_Mapper.jspf" %>
<p>Version ${version}</p>
</body>
</html>
