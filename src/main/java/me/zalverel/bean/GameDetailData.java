/*
 * Holds a match's betting data: match info, a list of popular plays each with a flat list of
 * options, and score plays whose options are split into home win, draw, away win and total-goals
 * groups with counts. All fields are private and have only getters, so the tree is filled
 * reflectively from JSON. Callers read it top-down, starting from getData.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * 比赛详情的竞猜数据:比赛信息、热门玩法和比分玩法
 */
public class GameDetailData {
    /**
     * Null until filled; callers reach every part through chained getters, so any level can be
     * null if the response leaves it out.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GameinfoBean gameinfo;
        private List<GameguessBean> gameguess;
        /**
         * Unlike gameguess, each GamecorrectBean holds one grouped ListDataBean rather than a flat
         * list of options.
         */
        private List<GamecorrectBean> gamecorrect;

        public GameinfoBean getGameinfo() {
            return gameinfo;
        }

        public List<GameguessBean> getGameguess() {
            return gameguess;
        }

        public List<GamecorrectBean> getGamecorrect() {
            return gamecorrect;
        }

        /**
         * 比赛信息,status 为 1、2 或 isOn 不为 1 时不能投注
         */
        public static class GameinfoBean {
            private int competitionId;
            private String homeTeam;
            private String awayTeam;
            /**
             * Read together with isOn to decide whether a bet is allowed: status 0 with isOn 1
             * permits betting, while status 2 with any isOn, or any status with isOn 0, blocks it.
             */
            private int status;
            private int isOn;

            public int getCompetitionId() {
                return competitionId;
            }

            public String getHomeTeam() {
                return homeTeam;
            }

            public String getAwayTeam() {
                return awayTeam;
            }

            public int getStatus() {
                return status;
            }

            public int getIsOn() {
                return isOn;
            }
        }

        /**
         * 热门玩法,listType 如 Oddeven(单双)、Overunder(大小)
         */
        public static class GameguessBean {
            private List<ListDataBeanX> listData;
            private String listTitle;
            private String listNotes;
            private String listType;

            public List<ListDataBeanX> getListData() {
                return listData;
            }

            public String getListTitle() {
                return listTitle;
            }

            public String getListNotes() {
                return listNotes;
            }

            public String getListType() {
                return listType;
            }

            /**
             * One option in a popular play; its id field is named oddId, while HostWinBean names
             * it oddsId, so the two option types read different JSON keys.
             */
            public static class ListDataBeanX {
                private String label;
                private String labelVal;
                private String labelType;
                private String oddId;

                public String getLabel() {
                    return label;
                }

                public String getLabelVal() {
                    return labelVal;
                }

                public String getLabelType() {
                    return labelType;
                }

                public String getOddId() {
                    return oddId;
                }
            }
        }

        /**
         * 比分玩法,listData 按主胜、平、客胜、总进球分组
         */
        public static class GamecorrectBean {
            /**
             * A single object rather than a list, holding all four option groups of this score
             * play.
             */
            private ListDataBean listData;
            private String listTitle;
            private String listNotes;
            private String listType;

            public ListDataBean getListData() {
                return listData;
            }

            public String getListTitle() {
                return listTitle;
            }

            public String getListNotes() {
                return listNotes;
            }

            public String getListType() {
                return listType;
            }

            public static class ListDataBean {
                /**
                 * guestWin reuses HostWinBean because away-win options have the same shape, while
                 * draw and totalgoals use empty subclasses of it.
                 */
                private List<HostWinBean> hostWin;
                private List<DrawBean> draw;
                private List<HostWinBean> guestWin;
                private List<TotalgoalsBean> totalgoals;
                /**
                 * The counts are sent alongside the lists and are not computed from them here, so
                 * a count can differ from its list's size if the data disagrees.
                 */
                private int hostWinCount;
                private int drawCount;
                private int guestWinCount;
                private int totalgoalsCount;

                public List<HostWinBean> getHostWin() {
                    return hostWin;
                }

                public List<DrawBean> getDraw() {
                    return draw;
                }

                public List<HostWinBean> getGuestWin() {
                    return guestWin;
                }

                public List<TotalgoalsBean> getTotalgoals() {
                    return totalgoals;
                }

                public int getHostWinCount() {
                    return hostWinCount;
                }

                public int getDrawCount() {
                    return drawCount;
                }

                public int getGuestWinCount() {
                    return guestWinCount;
                }

                public int getTotalgoalsCount() {
                    return totalgoalsCount;
                }

                /**
                 * 一个比分选项；平局、客胜、总进球的选项与它相同
                 */
                public static class HostWinBean {
                    /**
                     * Shared by all four groups; the subclasses below add no fields, so code
                     * written against HostWinBean handles every group.
                     */
                    private String label;
                    private String labelVal;
                    private String labelType;
                    private String oddsId;

                    public String getLabel() {
                        return label;
                    }

                    public String getLabelVal() {
                        return labelVal;
                    }

                    public String getLabelType() {
                        return labelType;
                    }

                    public String getOddsId() {
                        return oddsId;
                    }
                }

                /**
                 * Empty subclass with only the inherited fields, so it parses and reads exactly
                 * like HostWinBean.
                 */
                public static class DrawBean extends HostWinBean {
                }

                /**
                 * The same kind of empty subclass, used for total-goals options.
                 */
                public static class TotalgoalsBean extends HostWinBean {
                }
            }
        }
    }
}
