/*
 * Describes one expert scheme in detail, extending BaseResp. Under data it holds the scheme's own
 * text and status flags, the event it covers with that event's bet types and options, the expert's
 * profile, and a follow block. The nested types form a tree: DataBean holds EventInfoBean, whose
 * sp_list holds SpListBean entries, whose op_list holds OpListBean entries. FollowSpBean reuses
 * that same innermost option type. Every field is read-only through getters, and any value that
 * was never filled stays null.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 专家方案详情（新版接口）
 */
public class SchemeDetailInfoResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The top node of the scheme tree; its three nested blocks can each be null on their own.
     */
    public static class DataBean {
        private String title;
        private String update_time;
        private String price;
        private String recom_reason;
        /**
         * The four is_* flags are strings, not booleans, so callers compare them as text and must
         * allow for null.
         */
        private String is_buy;
        private String is_over;
        private String is_hit;
        private String is_privilege;
        /**
         * event_info, expert_info and follow_sp are separate objects, so a scheme can hold any mix
         * of them.
         */
        private EventInfoBean event_info;
        private ExpertInfoBean expert_info;
        private FollowSpBean follow_sp;

        public String getTitle() {
            return title;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getPrice() {
            return price;
        }

        public String getRecom_reason() {
            return recom_reason;
        }

        public String getIs_buy() {
            return is_buy;
        }

        public String getIs_over() {
            return is_over;
        }

        public String getIs_hit() {
            return is_hit;
        }

        public String getIs_privilege() {
            return is_privilege;
        }

        public EventInfoBean getEvent_info() {
            return event_info;
        }

        public ExpertInfoBean getExpert_info() {
            return expert_info;
        }

        public FollowSpBean getFollow_sp() {
            return follow_sp;
        }

        /**
         * Keeps every id, time, status and score as a string.
         */
        public static class EventInfoBean {
            /**
             * event_id and the other ids are text, so comparing them with int ids used elsewhere
             * needs a conversion.
             */
            private String event_id;
            private String sport_id;
            private String sport_fid;
            private String dimension;
            private String league_name;
            private String league_type;
            private String event_start_time;
            private String event_status;
            private String event_process_description;
            private String home_id;
            private String home_team;
            /**
             * Scores are strings, so a missing score is null rather than 0.
             */
            private String home_score;
            private String away_id;
            private String away_team;
            private String away_score;
            /**
             * The bet types for this event, each with its own list of options.
             */
            private List<SpListBean> sp_list;

            public String getEvent_id() {
                return event_id;
            }

            public String getSport_id() {
                return sport_id;
            }

            public String getSport_fid() {
                return sport_fid;
            }

            public String getDimension() {
                return dimension;
            }

            public String getLeague_name() {
                return league_name;
            }

            public String getLeague_type() {
                return league_type;
            }

            public String getEvent_start_time() {
                return event_start_time;
            }

            public String getEvent_status() {
                return event_status;
            }

            public String getEvent_process_description() {
                return event_process_description;
            }

            public String getHome_id() {
                return home_id;
            }

            public String getHome_team() {
                return home_team;
            }

            public String getHome_score() {
                return home_score;
            }

            public String getAway_id() {
                return away_id;
            }

            public String getAway_team() {
                return away_team;
            }

            public String getAway_score() {
                return away_score;
            }

            public List<SpListBean> getSp_list() {
                return sp_list;
            }

            /**
             * A nested type separate from the top-level me.zalverel.bean.resp.SpListBean; inside
             * EventInfoBean this name resolves to the nested one, so the two are not
             * interchangeable.
             */
            public static class SpListBean {
                private String sp;
                private String name;
                private List<OpListBean> op_list;

                public String getSp() {
                    return sp;
                }

                public String getName() {
                    return name;
                }

                public List<OpListBean> getOp_list() {
                    return op_list;
                }

                /**
                 * Holds only oid, op, name, odds and header, with none of the flag or selection
                 * fields on SpListBean.OpListBean, so selection state cannot be kept on it.
                 */
                public static class OpListBean {
                    private String oid;
                    private String op;
                    private String name;
                    private String odds;
                    private String header;

                    public String getOid() {
                        return oid;
                    }

                    public String getOp() {
                        return op;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getOdds() {
                        return odds;
                    }

                    public String getHeader() {
                        return header;
                    }
                }
            }
        }

        /**
         * The expert's id, name, avatar and profession, plus a follow flag.
         */
        public static class ExpertInfoBean {
            private String expert_id;
            private String expert_name;
            private String expert_avatar;
            private String expert_pro;
            /**
             * A string flag like the is_* fields on DataBean, read as text.
             */
            private String is_follow;

            public String getExpert_id() {
                return expert_id;
            }

            public String getExpert_name() {
                return expert_name;
            }

            public String getExpert_avatar() {
                return expert_avatar;
            }

            public String getExpert_pro() {
                return expert_pro;
            }

            public String getIs_follow() {
                return is_follow;
            }
        }

        /**
         * A named list of options that reuses the event option type, so the same code can render
         * options from either place.
         */
        public static class FollowSpBean {
            private String name;
            /**
             * Spelled out in full as EventInfoBean.SpListBean.OpListBean because FollowSpBean sits
             * outside EventInfoBean.
             */
            private List<EventInfoBean.SpListBean.OpListBean> op_list;

            public String getName() {
                return name;
            }

            public List<EventInfoBean.SpListBean.OpListBean> getOp_list() {
                return op_list;
            }
        }
    }
}
