/*
 * Holds a data object with a list, itemBank, of entries that each carry int id, ways and itemType
 * codes, content, rightKey and analysis strings, and a list of options. An entry's options are
 * reached by getData().getItemBank().get(i).getItemOptionsList(). The class only reads its fields,
 * so the values ways and itemType can take are not set here.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class ItemAnswerfiveBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemBankBean> itemBank;

        public List<ItemBankBean> getItemBank() {
            return itemBank;
        }

        public static class ItemBankBean {

            private int id;
            private int ways;
            private int itemType;
            private String content;
            private String rightKey;
            private String analysis;
            private List<ItemOptionsListBean> itemOptionsList;

            public int getId() {
                return id;
            }

            public int getWays() {
                return ways;
            }

            public int getItemType() {
                return itemType;
            }

            public String getContent() {
                return content;
            }

            public String getRightKey() {
                return rightKey;
            }

            public String getAnalysis() {
                return analysis;
            }

            public List<ItemOptionsListBean> getItemOptionsList() {
                return itemOptionsList;
            }

            /**
             * Same shape as DatijlBean.OptionListBean: an int id and an options string.
             */
            public static class ItemOptionsListBean {

                private int id;
                private String options;

                public int getId() {
                    return id;
                }

                public String getOptions() {
                    return options;
                }
            }
        }
    }
}
