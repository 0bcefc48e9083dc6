<%@ page contentType="text/html; charset=UTF-8" import="org.springframework.web.util.HtmlUtils" %>
<!DOCTYPE html>
<html>
<head><title>${title}</title></head>
<body>
<h1>${title}</h1>
<% if (request.getAttribute("oid") != null) { %>
<p>Object: <%= HtmlUtils.htmlEscape(String.valueOf(request.getAttribute("oid"))) %></p>
<% } %>
<p><button onclick="post('assessmentstart/start', {oid: oid}, function (j) { show('Process History: ', j.url); })">Start</button></p>
<%@ include file="RCM_Rest.jspf" %>
<p>Version ${version}</p>
</body>
</html>
