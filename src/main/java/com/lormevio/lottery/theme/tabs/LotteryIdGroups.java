/*
 * Holds fixed tables of numeric lottery ids, one per letter group, and answers whether a string id
 * falls in a given group. Each isInGroupX method passes its own array to containsLotteryId. That
 * method rejects null, empty or non-digit input, otherwise parses the string and scans the array
 * linearly, so the order of ids inside a table does not matter. LotteryIdChecker reads group A,
 * while TabConfig tests groups B through P in letter order and takes the first match, so an id's
 * tab layout comes from the earliest of those groups that lists it.
 */
package com.lormevio.lottery.theme.tabs;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Package-private and final, so only code in this package calls these checks; LotteryIdChecker and
 * TabConfig are the callers here.
 */
final class LotteryIdGroups {

    /**
     * Group A is read only through LotteryIdChecker.isInHomeGroup; TabConfig never tests it when
     * choosing tabs.
     */
    private final static Integer[] groupAIds = new Integer[]{
            1000, 1189, 1008, 1009, 1010, 1011, 1012, 1019, 1021, 1027, 1029, 1037, 1462,
            1461, 1460, 1178, 1164, 1155, 1152, 1149, 1148, 1147, 1141, 1114,
    };

    //首页、开奖走势、资讯、更多
    private final static Integer[] groupBIds = new Integer[]{
            1534, 1531, 1529, 1527, 1525, 1523, 1521, 1520, 1519, 1518, 1517, 1516, 1465,
            1446, 1445, 1432, 1431, 1430, 1412, 1407, 1402, 1316, 1315, 1314, 1313, 1312,
            1311, 1310, 1309, 1308, 1298, 1291, 1290, 1289, 1288, 1287, 1286, 1282, 1279,
            1278, 1277, 1276, 1275, 1274, 1270, 1269, 1268, 1252,

            1001, 1004, 1005, 1006, 1007, 1013, 1014, 1015, 1016, 1017, 1018, 1020, 1023,
            1025, 1026, 1033, 1034, 1035, 1039, 1040, 1041, 1044, 1045, 1046, 1047, 1048,
            1053, 1082, 1083, 1084, 1085, 1086, 1088, 1090, 1091, 1094, 1095, 1096, 1097,
            1098, 1099, 1100, 1101, 1103, 1104, 1105, 1106,

            1109, 1110,

            1172, 1180,

            1184, 1185, 1228,
    };

    //首页、开奖走势、资讯、更多
    private final static Integer[] groupCIds = new Integer[]{
            1572, 1571, 1570, 1569, 1568, 1567, 1566, 1565, 1564, 1563, 1562, 1561, 1442,
            1515, 1514, 1513, 1512, 1511, 1510, 1509, 1508, 1507, 1506, 1505, 1501, 1470,
            1457, 1417, 1416, 1410, 1253,

            1031, 1030, 1028, 1036, 1038, 1042, 1043, 1024, 1032,
    };

    private final static Integer[] groupDIds = new Integer[]{};
    private final static Integer[] groupEIds = new Integer[]{};

    //首页、比赛、资讯、更多
    private final static Integer[] groupFIds = new Integer[]{
            1372, 1371, 1250, 1235, 1234, 1233, 1222, 1223, 1224, 1225, 1226, 1227,
    };
    //首页、比赛、资讯、更多
    private final static Integer[] groupGIds = new Integer[]{
            1374, 1373, 1251,
    };
    private final static Integer[] groupHIds = new Integer[]{};
    //首页、比赛、资讯、更多-竞彩
    private final static Integer[] groupIIds = new Integer[]{
            1468, 1455, 1454, 1414, 1411, 1408, 1388, 1387, 1381, 1380, 1379, 1378, 1375,
            1297, 1296, 1293, 1285, 1284, 1283, 1280, 1273, 1272, 1267, 1266, 1265, 1264,
            1263, 1262, 1261, 1260, 1259, 1258, 1257, 1256, 1255, 1254, 1249, 1248, 1247,
            1246, 1232,

            1197, 1198, 1199, 1200, 1201, 1202, 1203, 1207, 1208,

            1074, 1080, 1087, 1089, 1093, 1102, 1108, 1111, 1183, 1112, 1113, 1116, 1122,
            1123, 1124, 1125, 1128, 1131, 1132, 1216, 1186, 1187, 1192, 1193, 1195, 1196,
    };
    //首页、比赛、资讯、更多-竞彩篮球
    private final static Integer[] groupJIds = new Integer[]{
            1449, 1448, 1447, 1434, 1383, 1294, 1292, 1271, 1245, 1244, 1243, 1242, 1241,
            1240, 1239, 1238, 1237,
    };
    //首页、比赛、资讯、更多-北单
    private final static Integer[] groupKIds = new Integer[]{
            1295,
    };
    private final static Integer[] groupLIds = new Integer[]{};
    private final static Integer[] groupMIds = new Integer[]{};
    //首页、开奖走势、资讯、更多-快频
    private final static Integer[] groupNIds = new Integer[]{
            1548, 1547, 1546, 1545, 1544, 1543, 1542, 1541, 1540, 1539, 1538, 1537, 1450,
            1386, 1382, 1377, 1376, 1370, 1369, 1368, 1367, 1366, 1365, 1359, 1357, 1353,
            1352, 1351, 1346, 1345, 1326, 1325, 1323, 1322, 1321, 1320, 1319, 1318, 1230,
            1169, 1170, 1171, 1173, 1175, 1176, 1177, 1181, 1182,
    };
    //首页、开奖走势、资讯、更多-快3
    private final static Integer[] groupOIds = new Integer[]{
            1560, 1559, 1558, 1557, 1556, 1555, 1554, 1553, 1552, 1551, 1550, 1549, 1471,
            1453, 1452, 1443, 1413, 1364, 1363, 1362, 1361, 1360, 1358, 1335, 1334, 1333,
            1332, 1331, 1330, 1329, 1328, 1327, 1145, 1146, 1150, 1151, 1153, 1154, 1156,
            1157, 1158, 1159, 1160, 1161, 1162, 1163, 1165, 1166, 1168, 1229,
    };
    //首页、比赛、资讯、更多-快频
    private final static Integer[] groupPIds = new Integer[]{
            1573, 1536, 1535, 1533, 1532, 1530, 1528, 1526, 1524, 1522, 1504, 1503, 1502,
            1500, 1499, 1498, 1497, 1496, 1495, 1494, 1493, 1492, 1491, 1490, 1489, 1487,
            1486, 1485, 1484, 1483, 1482, 1481, 1480, 1479, 1478, 1477, 1476, 1473, 1472,
            1464, 1451, 1433, 1356, 1355, 1354, 1350, 1349, 1348, 1347, 1344, 1343, 1342,
            1341, 1340, 1339, 1338, 1337, 1336, 1231, 1133, 1134, 1136, 1137, 1138, 1139,
            1140, 1142, 1144, 1209, 1210, 1211, 1212, 1213, 1214, 1215, 1217, 1219, 1221,
    };

    /**
     * Gives true only when lotteryId, read as a decimal integer, equals one of the group A ids;
     * for example "1189" and "01189" both give true because parseInt drops the leading zero.
     */
    static boolean isInGroupA(String lotteryId) {
        return containsLotteryId(groupAIds, lotteryId);
    }

    static boolean isInGroupB(String lotteryId) {
        return containsLotteryId(groupBIds, lotteryId);

    }

    static boolean isInGroupC(String lotteryId) {
        return containsLotteryId(groupCIds, lotteryId);
    }

    static boolean isInGroupD(String lotteryId) {
        return containsLotteryId(groupDIds, lotteryId);
    }

    static boolean isInGroupE(String lotteryId) {
        return containsLotteryId(groupEIds, lotteryId);
    }

    static boolean isInGroupF(String lotteryId) {
        return containsLotteryId(groupFIds, lotteryId);
    }

    static boolean isInGroupG(String lotteryId) {
        return containsLotteryId(groupGIds, lotteryId);
    }

    static boolean isInGroupH(String lotteryId) {
        return containsLotteryId(groupHIds, lotteryId);
    }

    static boolean isInGroupI(String lotteryId) {
        return containsLotteryId(groupIIds, lotteryId);
    }

    static boolean isInGroupJ(String lotteryId) {
        return containsLotteryId(groupJIds, lotteryId);
    }

    static boolean isInGroupK(String lotteryId) {
        return containsLotteryId(groupKIds, lotteryId);
    }

    static boolean isInGroupL(String lotteryId) {
        return containsLotteryId(groupLIds, lotteryId);
    }

    static boolean isInGroupM(String lotteryId) {
        return containsLotteryId(groupMIds, lotteryId);
    }

    static boolean isInGroupN(String lotteryId) {
        return containsLotteryId(groupNIds, lotteryId);
    }

    static boolean isInGroupO(String lotteryId) {
        return containsLotteryId(groupOIds, lotteryId);
    }

    /**
     * TabConfig tests group P last, just before it falls back to the default tab layout.
     */
    static boolean isInGroupP(String lotteryId) {
        return containsLotteryId(groupPIds, lotteryId);
    }

    /**
     * The guards run left to right, so TextUtils.isDigitsOnly is never reached with a null or
     * empty string. A null or empty array, a null or empty id, or any non-digit character such as
     * a minus sign, a plus sign or a space yields false without trying to parse.
     */
    private static boolean containsLotteryId(Integer[] groupIds, String lotteryId) {
        if (groupIds == null || groupIds.length == 0 || TextUtils.isEmpty(lotteryId) || !TextUtils.isDigitsOnly(lotteryId)) {
            return false;
        }

        // Integer.parseInt gives an int that autoboxes to Integer, and List.contains compares with
        // equals, so the numeric value decides the match rather than object identity. A digit
        // string too long for an int, such as "99999999999", passes the guard but makes parseInt
        // throw NumberFormatException.
        return Arrays.asList(groupIds).contains(Integer.parseInt(lotteryId));
    }

}
