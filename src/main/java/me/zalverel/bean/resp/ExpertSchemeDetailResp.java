/*
 * Describes one expert scheme: data holds the title, update time and reason text, an expertInfo
 * block, and a list of InfoBean entries, each keyed by a competitionId. Each InfoBean nests
 * competition details, a condition pair, the follow odds and the scheme options, so a reader walks
 * data, then info, then each InfoBean's lists. Every member has a getter only, and the class has
 * no status field and no BaseResp parent.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 专家方案详情
 */
public class ExpertSchemeDetailResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String articleTitle;
        private String lastUpdateTime;
        private String recommandReason;
        /**
         * expertInfo is null when absent, and a chained call such as getExpertInfo().getName()
         * then throws NullPointerException.
         */
        private ExpertInfoBean expertInfo;
        private List<InfoBean> info;

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getRecommandReason() {
            return recommandReason;
        }

        public ExpertInfoBean getExpertInfo() {
            return expertInfo;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class ExpertInfoBean {
            private int expertId;
            private String name;
            private String thumbnail;
            private String profession;
            /**
             * isFans defaults to false when never set; its getter is named isIsFans, so code
             * reading it must use that exact name.
             */
            private boolean isFans;

            public int getExpertId() {
                return expertId;
            }

            public String getName() {
                return name;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getProfession() {
                return profession;
            }

            public boolean isIsFans() {
                return isFans;
            }
        }

        public static class InfoBean {
            /**
             * competitionId is an int and reads 0 when absent, so a 0 here cannot be told apart
             * from a missing id.
             */
            private int competitionId;
            private CompetitionInfoBean competitionInfo;
            private ConditionBean condition;
            private List<FollowSchemeOddsBean> followSchemeOdds;
            private List<SchemeInfoBean> schemeInfo;

            public int getCompetitionId() {
                return competitionId;
            }

            public CompetitionInfoBean getCompetitionInfo() {
                return competitionInfo;
            }

            public ConditionBean getCondition() {
                return condition;
            }

            public List<FollowSchemeOddsBean> getFollowSchemeOdds() {
                return followSchemeOdds;
            }

            public List<SchemeInfoBean> getSchemeInfo() {
                return schemeInfo;
            }

            /**
             * Every competition detail is a string, competitionTime and state included, so
             * ordering or status checks work on text.
             */
            public static class CompetitionInfoBean {
                private String leagueName;
                private String leagueType;
                private String weekend;
                private String competitionTime;
                private String state;
                private String homeTeam;
                private String homeTeamIcon;
                private String awayTeam;
                private String awayTeamIcon;

                public String getLeagueName() {
                    return leagueName;
                }

                public String getLeagueType() {
                    return leagueType;
                }

                public String getWeekend() {
                    return weekend;
                }

                public String getCompetitionTime() {
                    return competitionTime;
                }

                public String getState() {
                    return state;
                }

                public String getHomeTeam() {
                    return homeTeam;
                }

                public String getHomeTeamIcon() {
                    return homeTeamIcon;
                }

                public String getAwayTeam() {
                    return awayTeam;
                }

                public String getAwayTeamIcon() {
                    return awayTeamIcon;
                }
            }

            public static class ConditionBean {
                /**
                 * form and total are both strings; total needs a parse before it can be used as a
                 * count.
                 */
                private String form;
                private String total;

                public String getForm() {
                    return form;
                }

                public String getTotal() {
                    return total;
                }
            }

            /**
             * odds is kept as a string beside parentCode, itemCode and itemId, so using it as a
             * number means parsing it first, while the three codes can be passed along as stored
             * text.
             */
            public static class FollowSchemeOddsBean {
                private String odds;
                private String parentCode;
                private String itemCode;
                private String itemId;

                public String getOdds() {
                    return odds;
                }

                public String getParentCode() {
                    return parentCode;
                }

                public String getItemCode() {
                    return itemCode;
                }

                public String getItemId() {
                    return itemId;
                }
            }

            /**
             * Each option pairs its name and odds text with two boolean flags, expertOption and
             * realResult; both default to false, so a flag that was never set reads the same as
             * false.
             */
            public static class SchemeInfoBean {
                private String itemName;
                private String itemOddsVal;
                private boolean expertOption;
                private boolean realResult;

                public String getItemName() {
                    return itemName;
                }

                public String getItemOddsVal() {
                    return itemOddsVal;
                }

                public boolean isExpertOption() {
                    return expertOption;
                }

                public boolean isRealResult() {
                    return realResult;
                }
            }
        }
    }
}
