package com.valrovan.sdk.dto;

/**
 * The fusion login's answer: the SDK user, the session's access token, and whether the user is new.
 */
public class LoginResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private String user_id;
        private String access_token;
        private int is_new_user;

        public String getUser_id() {
            return user_id;
        }

        public String getAccess_token() {
            return access_token;
        }

        public int getIs_new_user() {
            return is_new_user;
        }
    }
}
