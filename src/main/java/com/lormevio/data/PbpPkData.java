package com.lormevio.data;

public class PbpPkData {
    public static class Absence {
        public static class AbsenceEntry {
        }

    }

    public static class PlayerInfo {
        public static class PlayerGroup {
            public static class PlayerStats {
            }

        }

    }

    public static class TechInfo {
        public static class TechData {
        }

    }
}
