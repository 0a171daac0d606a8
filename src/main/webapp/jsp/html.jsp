<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/rbc.tld" prefix="rbc" %>
<html>
<body>
<rbc:prompt message="errDesc"/>
<form action="list.do">
<rbc:propertyWriter property="recordCount" formatType="3" formatKey="n"/>
<rbc:select property="status">
<rbc:optionsRecordSet id="users" property="status" labelProperty="name"/>
</rbc:select>
<rbc:reset value="重置"/>
</form>
</body>
</html>
