<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/rbc.tld" prefix="rbc" %>
<html>
<body>
<table>
<rbc:listRecordSet id="row" name="rows" property="rows" indexId="n">
<tr><td><rbc:listRecordWrite name="row" property="name"/></td><td><rbc:listRecordWrite name="row" property="id" format="4" formatKey="n"/></td></tr>
</rbc:listRecordSet>
</table>
</body>
</html>
