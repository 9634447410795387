/*
 * Holds a parsed user response in three levels: a status, then data, then user with the profile
 * fields and a token. Callers must step through getData().getUser(), and either level may be null
 * when its key is missing. The fields are filled only by reflection such as Gson.
 */
package com.sx.themasseskpclient.bean;

public class UserInfoBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Wraps the user object one level deeper than status, so a null data means no user at all.
         */
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {

            private String name;
            private String sex;
            /**
             * A long, unlike the string fields beside it, so a missing key gives 0 rather than
             * null.
             */
            private long birthdate;
            private String phonenum;
            private String photo;
            private String token;
            private String grade;
            private String loginname;

            public String getName() {
                return name;
            }

            public String getSex() {
                return sex;
            }

            public long getBirthdate() {
                return birthdate;
            }

            public String getPhonenum() {
                return phonenum;
            }

            public String getPhoto() {
                return photo;
            }

            public String getToken() {
                return token;
            }

            public String getGrade() {
                return grade;
            }

            public String getLoginname() {
                return loginname;
            }
        }
    }
}
