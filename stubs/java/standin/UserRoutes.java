// Stand-in for the app's servers: the user gateway (UserApi and the raw calls of SplashModel) —
// accounts, passwords, SMS / e-mail codes, login, silent login, logout and login statistics;
// profile and avatar upload, account security, password change and binding a phone or e-mail.
package standin;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Route;

final class UserRoutes {
    // Error codes the app knows (constant/Error.java), and three of our own for cases it has none for.
    static final int USER_NOT_EXIST = 85010004, MOBILE_INVALID = 85010029, EMAIL_INVALID = 900021,
            PWD_ERROR = 85160003, PWD_INVALID = 900031, CODE_ERROR = 8510006,
            USER_EXISTS = 85010002, LOGIN_KEY_INVALID = 85010011, PARAM_INVALID = 85000003;
    /** The user gateway is reached under two bases: UserApi's and SplashModel's. */
    static final String[] BASES = {"api.example/usergateway/usergateway/user/user", "gateway.example/usergateway/user"};
    private static final Pattern PHONE = Pattern.compile("1[0-9]{10}");
    private static final Pattern EMAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
    private static final Pattern PASSWORD = Pattern.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$");

    private UserRoutes() {
    }

    static void install(StandInServer server) {
        State s = server.getState();
        on(server, "/users/judgeIsUserExist", req -> {
            State.User u = existing(s, req.need("userKey"));
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("userCode", u.userCode);
            o.addProperty("userName", u.userName);
            o.addProperty("imgUrl", u.imgUrl);
            return o;
        });
        on(server, "/users/getPhoneVeridateCode", req -> {
            s.newCode(phone(req.need("phoneNum")));
            return null;
        });
        on(server, "/users/sendValidateEmail", req -> {
            s.newCode(email(req.need("toAddress")));
            return null;
        });
        on(server, "/users/verifyMsg", req -> checkCode(s, phone(req.need("userPhone")), req.need("validateCode")));
        on(server, "/users/jugdeEmailValidateCode", req -> checkCode(s, email(req.need("recievEmail")), req.need("code")));
        on(server, "/sso/accountLogin", req -> {
            State.User u = existing(s, req.need("userKey"));
            if (!s.checkPassword(u, req.param("userPasswd"))) {
                throw new Fail(PWD_ERROR, "wrong password");
            }
            return login(s, u, req);
        });
        on(server, "/sso/validateLogin", req -> {
            String phone = phone(req.need("userPhone"));
            State.User u = existing(s, phone);
            checkCode(s, phone, req.need("validateCode"));
            return login(s, u, req);
        });
        on(server, "/sso/EmailLogin", req -> {
            String email = email(req.need("userEmail"));
            State.User u = existing(s, email);
            checkCode(s, email, req.need("validateCode"));
            return login(s, u, req);
        });
        on(server, "/sso/v2/verificationCodePhoneRegist", req -> {
            String account = State.normalize(req.need("userPhone"));
            boolean isPhone = PHONE.matcher(account).matches();
            if (!isPhone) {
                email(account);
            }
            synchronized (s) {
                if (s.findUser(account) != null) {
                    throw new Fail(USER_EXISTS, "account already registered");
                }
                checkCode(s, account, req.need("validateCode"));
                return login(s, s.addUser(isPhone ? account : null, isPhone ? null : account), req);
            }
        });
        on(server, "/users/setOrChangePassword", req -> {
            String account = req.need("userKey");
            State.User u = existing(s, account);
            String password = newPassword(req);
            synchronized (s) {
                // Allowed for the logged-in owner (token header) or right after a passed code check.
                String token = req.headers.getFirst("token");
                boolean owner = token != null && token.equals(u.token);
                if (!owner && !s.takeVerified(account)) {
                    throw new Fail(CODE_ERROR, "verify a code first");
                }
                boolean hadPassword = u.passwordHash != null;
                s.setPassword(u, password);
                if (hadPassword) {
                    u.loginKey = null;
                    if (!owner) {
                        u.token = null;
                    }
                }
            }
            return null;
        });
        on(server, "/sso/silentLogin", req -> {
            synchronized (s) {
                State.User u = s.userByLoginKey(req.need("publicText") + "." + req.need("loginKey"));
                String session = req.param("sessionId");
                if (u == null || (u.sessionId != null && session != null && !session.isEmpty() && !session.equals(u.sessionId))) {
                    throw new Fail(LOGIN_KEY_INVALID, "login expired, please log in again");
                }
                s.newToken(u);
                return userJson(u);
            }
        });
        on(server, "/sso/v2/userLogin", req -> {
            String userId = req.need("userId");
            long id = userId.matches("\\d{1,18}") ? Long.parseLong(userId) : -1;
            if (s.userById(id) == null) {
                throw new Fail(USER_NOT_EXIST, "user does not exist");
            }
            s.recordStatistics(req.need("loginType"), id);
            return null;
        });
        on(server, "/person/changeUserInfoControl", req -> {
            State.User u = self(req, req.need("userId"));
            String name = req.need("userName"), birth = req.need("userBirth");
            int gender = Integer.parseInt(req.need("status"));
            if (gender != 1 && gender != 2 || !birth.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                throw new Fail(PARAM_INVALID, "gender is 1 or 2, birthday is year-month-day");
            }
            synchronized (s) {
                u.userName = name;
                u.gender = gender;
                u.birthday = birth;
                u.imgUrl = req.param("imgUrl") == null ? u.imgUrl : req.param("imgUrl");
            }
            return null;
        });
        // The avatar upload (multipart): the file goes to the file storage, the answer names its URL.
        on(server, "/person/addImag", req -> {
            State.User u = self(req, req.need("userId"));
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                throw new Fail(StandInServer.PARAM_MISSING, "missing file");
            }
            String name = req.need("file");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : req.need("fileType");
            String key = req.need("folderName") + "/" + u.userCode + "-" + System.nanoTime() + "." + ext;
            s.putFile("oss-files.example/" + key, file);
            JsonObject o = new JsonObject();
            o.addProperty("fileName", name);
            o.addProperty("fileurl", "https://oss-files.example/" + key);
            o.addProperty("extName", ext);
            o.addProperty("ossKey", key);
            o.addProperty("ossBucker", "oss-files.example");
            return o;
        });
        on(server, "/users/accountSecurity", req -> {
            State.User u = self(req, req.need("userCode"));
            synchronized (s) {
                JsonObject o = new JsonObject();
                // The app reads passwordIsEmpty == 1 as "a password is set" (AccountSecurityFragment).
                o.addProperty("passwordIsEmpty", u.passwordHash != null ? 1 : 0);
                o.addProperty("userPhone", u.phone);
                o.addProperty("userEmail", u.email);
                return o;
            }
        });
        on(server, "/users/resetPasswords", req -> {
            State.User u = self(req, req.need("userKey"));
            if (!s.checkPassword(u, req.param("oldPasswd"))) {
                throw new Fail(PWD_ERROR, "wrong password");
            }
            s.setPassword(u, newPassword(req));
            return null;
        });
        on(server, "/users/bindingPhoneNumber", req -> bind(s, req, phone(req.need("userPhone")), true));
        on(server, "/users/bindingEmailAdress", req -> bind(s, req, email(req.need("userEmail")), false));
        on(server, "/sso/userLogout", req -> {
            s.logout(req.requireUser());
            return null;
        });
    }

    private static void on(StandInServer server, String path, Route route) {
        for (String base : BASES) {
            server.route(base + path, route);
        }
    }

    /** The token's user, who must be the account the request names. */
    private static State.User self(Req req, String account) {
        State.User u = req.requireUser();
        if (u != req.state.findUser(account) && !String.valueOf(u.id).equals(account)) {
            throw new Fail(USER_NOT_EXIST, "not the logged-in account");
        }
        return u;
    }

    /** Binds a phone or e-mail that no other account uses, after a code sent to it. */
    private static Object bind(State s, Req req, String contact, boolean phone) {
        State.User u = self(req, req.need("userKey"));
        synchronized (s) {
            State.User other = s.findUser(contact);
            if (other != null && other != u) {
                throw new Fail(USER_EXISTS, "already used by another account");
            }
            checkCode(s, contact, req.need("validateCode"));
            if (phone) {
                u.phone = contact;
            } else {
                u.email = contact;
            }
        }
        return null;
    }

    /** The new password the request gives (userPasswd): 8-16 characters mixing kinds. */
    private static String newPassword(Req req) {
        String password = req.param("userPasswd");
        if (password == null || !PASSWORD.matcher(password).matches()) {
            throw new Fail(PWD_INVALID, "password must be 8-16 characters mixing kinds");
        }
        return password;
    }

    private static State.User existing(State s, String account) {
        State.User u = s.findUser(account);
        if (u == null) {
            throw new Fail(USER_NOT_EXIST, "user does not exist");
        }
        return u;
    }

    private static String phone(String v) {
        if (!PHONE.matcher(v).matches()) {
            throw new Fail(MOBILE_INVALID, "invalid mobile number");
        }
        return v;
    }

    private static String email(String v) {
        if (!EMAIL.matcher(v).matches()) {
            throw new Fail(EMAIL_INVALID, "invalid e-mail address");
        }
        return State.normalize(v);
    }

    private static Object checkCode(State s, String account, String code) {
        if (!s.useCode(account, code)) {
            throw new Fail(CODE_ERROR, "wrong or expired verification code");
        }
        return null;
    }

    private static JsonObject login(State s, State.User u, Req req) {
        synchronized (s) {
            s.issueLogin(u, req.param("sessionId"));
            return userJson(u);
        }
    }

    /** The user as the app's UserBean reads it; called with the State lock held. */
    static JsonObject userJson(State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("userCode", u.userCode);
        o.addProperty("userName", u.userName);
        o.addProperty("imgUrl", u.imgUrl);
        o.addProperty("userPhone", u.phone);
        o.addProperty("userEmail", u.email);
        o.addProperty("systemAccount", u.systemAccount);
        o.addProperty("token", u.token);
        o.addProperty("sessionId", u.sessionId);
        o.addProperty("loginKey", u.loginKey);
        o.addProperty("gender", u.gender);
        o.addProperty("birthday", u.birthday);
        return o;
    }
}
