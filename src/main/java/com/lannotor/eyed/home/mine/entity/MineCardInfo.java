/*
 * Mirrors the wash partner's reply, which nests data twice: the outer data object holds a list
 * that is also named data, and each entry is one card. A caller reaches the cards through
 * getData().getData(). It must check success and both levels for null, since nothing here fills
 * them.
 */
package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The wash partner's list of the user's wash cards (embed/mallwash/mineCardDetail). */
public class MineCardInfo {
    private boolean success;
    private DataBeanX data;

    public boolean isSuccess() {
        return success;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /** A card: washType "1" quick / other fine, type "1" count card / other month card. */
        public static class DataBean {
            private String washType;
            private String type;
            /**
             * leastTimes and useEndDay stay as text; which one matters depends on the card's type.
             */
            private String leastTimes;
            private String useEndDay;
            private String availableDas;

            public String getWashType() {
                return washType;
            }

            public String getType() {
                return type;
            }

            public String getLeastTimes() {
                return leastTimes;
            }

            public String getUseEndDay() {
                return useEndDay;
            }

            public String getAvailableDas() {
                return availableDas;
            }
        }
    }
}
