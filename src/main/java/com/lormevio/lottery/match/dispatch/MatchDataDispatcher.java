/*
 * Routes reads and writes of match-screen state to fields of the MatchDataStore singleton,
 * choosing the field from kind (1 or 3), a position or type of 1 to 3, and, for kind 1 only, the
 * isBgdc flag. Each save method has a get method with identical branching, so a value saved under
 * some arguments is read back under the same arguments. Argument combinations that match no branch
 * write nothing and read null. saveLeagueList derives per-league filter items from a match list
 * before storing them. Because the state lives in the singleton, the last save from any caller
 * wins.
 */
package com.lormevio.lottery.match.dispatch;

import com.lormevio.lottery.base.utils.MatchDataStore;
import com.lormevio.lottery.match.model.LeagueFilterItem;
import com.lormevio.lottery.match.model.MatchDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MatchDataDispatcher {

    public static void setLotteryKind(int kind) {
        MatchDataStore.getInstance().setPageSize(kind);
    }

    public static void setLotteryType(int type) {
        MatchDataStore.getInstance().setPageNumber(type);
    }

    public static void setSingleMode(boolean singleMode) {
        MatchDataStore.getInstance().setLoading(singleMode);
    }

    /**
     * Writes selectedOption into one of nine MatchDataStore fields; for example, kind 1 with
     * isBgdc false and position 2 stores it through setIssueNo. Kinds other than 1 and 3, or
     * positions outside 1..3, store nothing and raise no error.
     */
    public static void saveSelectedOption(int kind, int position, boolean isBgdc, String selectedOption) {

        if (kind == 1) {
            if (isBgdc) {
                if (position == 1) {
                    MatchDataStore.getInstance().setEndDate(selectedOption);
                } else if (position == 2) {
                    MatchDataStore.getInstance().setSortField(selectedOption);
                } else if (position == 3) {
                    MatchDataStore.getInstance().setSortOrder(selectedOption);
                }
            } else {
                if (position == 1) {
                    MatchDataStore.getInstance().setGameId(selectedOption);
                } else if (position == 2) {
                    MatchDataStore.getInstance().setIssueNo(selectedOption);
                } else if (position == 3) {
                    MatchDataStore.getInstance().setStartDate(selectedOption);
                }
            }

        } else if (kind == 3) {
            if (position == 1) {
                MatchDataStore.getInstance().setKeyword(selectedOption);
            } else if (position == 2) {
                MatchDataStore.getInstance().setStatus(selectedOption);
            } else if (position == 3) {

                MatchDataStore.getInstance().setSource(selectedOption);
            }
        }
    }

    /**
     * Mirrors saveSelectedOption branch for branch, so it reads the field that call wrote;
     * unmatched arguments leave the result null.
     */
    public static String getSelectedOption(int kind, int position, boolean isBgdc) {
        String selectedOption = null;
        if (kind == 1) {
            if (isBgdc) {
                if (position == 1) {
                    selectedOption = MatchDataStore.getInstance().getEndDate();
                } else if (position == 2) {
                    selectedOption = MatchDataStore.getInstance().getSortField();
                } else if (position == 3) {
                    selectedOption = MatchDataStore.getInstance().getSortOrder();
                }
            } else {
                if (position == 1) {
                    selectedOption = MatchDataStore.getInstance().getGameId();
                } else if (position == 2) {
                    selectedOption = MatchDataStore.getInstance().getIssueNo();
                } else if (position == 3) {
                    selectedOption = MatchDataStore.getInstance().getStartDate();
                }
            }

        } else if (kind == 3) {
            if (position == 1) {
                selectedOption = MatchDataStore.getInstance().getKeyword();
            } else if (position == 2) {
                selectedOption = MatchDataStore.getInstance().getStatus();
            } else if (position == 3) {
                selectedOption = MatchDataStore.getInstance().getSource();
            }
        }

        return selectedOption;
    }

    /**
     * Stores the list reference in one of nine list slots, using the same branch layout as
     * saveSelectedOption. For kind 3, isBgdc is ignored, so kind 3 with type 1 lands in the
     * MixList2 slot either way.
     */
    public static void saveMatchList(int kind, int type, boolean isBgdc, List<MatchDetail> matchList) {

        if (kind == 1) {
            if (isBgdc) {
                if (type == 1) {
                    MatchDataStore.getInstance().setBqcList(matchList);
                } else if (type == 2) {
                    MatchDataStore.getInstance().setBfList(matchList);
                } else if (type == 3) {
                    MatchDataStore.getInstance().setMixList1(matchList);
                }
            } else {
                if (type == 1) {
                    MatchDataStore.getInstance().setSpfList(matchList);
                } else if (type == 2) {
                    MatchDataStore.getInstance().setRqspfList(matchList);
                } else if (type == 3) {
                    MatchDataStore.getInstance().setJqsList(matchList);
                }
            }

        } else if (kind == 3) {
            if (type == 1) {
                MatchDataStore.getInstance().setMixList2(matchList);
            } else if (type == 2) {
                MatchDataStore.getInstance().setMixList3(matchList);
            } else if (type == 3) {
                MatchDataStore.getInstance().setMixList4(matchList);
            }
        }
    }


    /**
     * Reads the slot that saveMatchList writes for the same arguments, and falls through to null
     * for any other kind or type.
     */
    public static List<MatchDetail> getMatchList(int kind, int type, boolean isBgdc) {

        if (kind == 1) {
            if (isBgdc) {
                if (type == 1) {
                    return MatchDataStore.getInstance().getBqcList();
                } else if (type == 2) {
                    return MatchDataStore.getInstance().getBfList();
                } else if (type == 3) {
                    return MatchDataStore.getInstance().getMixList1();
                }
            } else {
                if (type == 1) {
                    return MatchDataStore.getInstance().getSpfList();
                } else if (type == 2) {
                    return MatchDataStore.getInstance().getRqspfList();
                } else if (type == 3) {
                    return MatchDataStore.getInstance().getJqsList();
                }
            }

        } else if (kind == 3) {
            if (type == 1) {
                return MatchDataStore.getInstance().getMixList2();
            } else if (type == 2) {
                return MatchDataStore.getInstance().getMixList3();
            } else if (type == 3) {
                return MatchDataStore.getInstance().getMixList4();
            }
        }
        return null;
    }

    public static void saveLeagueList(int kind, int type, boolean isBgdc, List<MatchDetail> matchList) {
        // Kind 3 is skipped entirely: no league list is built or stored, and getLeagueList returns
        // null for it.
        if (kind != 3) {
            // Filled in first-seen order and starts empty. A null or empty match list therefore
            // still overwrites the stored slot with an empty list.
            List<LeagueFilterItem> selected = new ArrayList<>();
            if (matchList != null && !matchList.isEmpty()) {
                // Keyed by league id so that matches of one league merge into one item. For
                // example, matches in leagues A, B, A yield items A then B, with addMatchCount
                // called twice on A and once on B.
                LinkedHashMap<String, LeagueFilterItem> map = new LinkedHashMap<>();
                for (MatchDetail temp : matchList) {
                    String leagueId = temp.getLeagueId();
                    // A null league id is a valid LinkedHashMap key, so matches without an id are
                    // grouped into one item.
                    if (map.containsKey(leagueId)) {
                        // The same object is also held in selected, so counting here updates the
                        // stored list as well.
                        map.get(leagueId).addMatchCount();
                    } else {
                        String leagueName = temp.getLeagueName();
                        String isFiveLeague = temp.getIsFiveLeague();
                        LeagueFilterItem item = new LeagueFilterItem();
                        item.setLeagueId(leagueId);
                        item.setLeagueName(leagueName);
                        item.setIsFiveLeague(isFiveLeague);
                        item.addMatchCount();
                        map.put(leagueId, item);
                        selected.add(item);
                    }
                }
            }
            // Only kind 1 stores the result; any other kind builds the list and then drops it.
            if (kind == 1) {
                if (isBgdc) {
                    if (type == 1) {
                        MatchDataStore.getInstance().setBqcSelected(selected);
                    } else if (type == 2) {
                        MatchDataStore.getInstance().setBfSelected(selected);
                    } else if (type == 3) {
                        MatchDataStore.getInstance().setSelectedMixed(selected);
                    }
                } else {
                    if (type == 1) {
                        MatchDataStore.getInstance().setSpfSelected(selected);
                    } else if (type == 2) {
                        MatchDataStore.getInstance().setRqspfSelected(selected);
                    } else if (type == 3) {
                        MatchDataStore.getInstance().setJqsSelected(selected);
                    }
                }

            }
        }
    }

    /**
     * Returns the list that saveLeagueList stored for these arguments; kinds other than 1 and
     * types outside 1..3 return null.
     */
    public static List<LeagueFilterItem> getLeagueList(int kind, int type, boolean isBgdc) {
        if (kind == 1) {
            if (isBgdc) {
                if (type == 1) {
                    return MatchDataStore.getInstance().getBqcSelected();
                } else if (type == 2) {
                    return MatchDataStore.getInstance().getBfSelected();
                } else if (type == 3) {
                    return MatchDataStore.getInstance().getSelectedMixed();
                }
            } else {
                if (type == 1) {
                    return MatchDataStore.getInstance().getSpfSelected();
                } else if (type == 2) {
                    return MatchDataStore.getInstance().getRqspfSelected();
                } else if (type == 3) {
                    return MatchDataStore.getInstance().getJqsSelected();
                }
            }
        }
        return null;
    }
}
