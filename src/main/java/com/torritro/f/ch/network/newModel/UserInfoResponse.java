/*
 * Wraps a user record in one data object with three parts: the base account, the premium state
 * with its service list, and the user profile. Every class here exposes getters only, with no
 * constructor or setter. Values therefore arrive only by reflective field population and otherwise
 * stay at Java defaults: null for objects and boxed numbers, 0 for ints.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class UserInfoResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BaseAccountBean baseAccount;
        private PremiumStateBean premiumState;
        private UserProfileBean userProfile;

        public BaseAccountBean getBaseAccount() {
            return baseAccount;
        }

        public PremiumStateBean getPremiumState() {
            return premiumState;
        }

        public UserProfileBean getUserProfile() {
            return userProfile;
        }

        public static class BaseAccountBean {
            private String accountPassword;
            private int id;
            private String phone;
            private String userName;

            public String getAccountPassword() {
                return accountPassword;
            }

            public int getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getUserName() {
                return userName;
            }
        }

        public static class PremiumStateBean {
            private int expiredCount;
            /**
             * May be null when the response leaves it out, so callers that iterate it need a null
             * check first.
             */
            private List<ServiceListBean> serviceList;
            /**
             * state and expiredCount are primitive ints, so an absent value reads 0 and can't be
             * told apart from a real zero.
             */
            private int state;

            public int getExpiredCount() {
                return expiredCount;
            }

            public List<ServiceListBean> getServiceList() {
                return serviceList;
            }

            public int getState() {
                return state;
            }

            /**
             * One entry per service, identified only by its integer serviceType.
             */
            public static class ServiceListBean {
                private int serviceType;

                public int getServiceType() {
                    return serviceType;
                }
            }
        }

        public static class UserProfileBean {
            /**
             * walletStatus and the priteren fields are boxed Integer and read null when absent,
             * unlike walletType, an int that falls back to 0; callers must check for null before
             * unboxing.
             */
            private Integer walletStatus;
            private int walletType;
            private Integer priterenIdentity;
            private Integer priterenIndustry;

            public Integer getPriterenIdentity() {
                return priterenIdentity;
            }

            public Integer getPriterenIndustry() {
                return priterenIndustry;
            }

            public Integer getWalletStatus() {
                return walletStatus;
            }

            public int getWalletType() {
                return walletType;
            }
        }
    }
}
