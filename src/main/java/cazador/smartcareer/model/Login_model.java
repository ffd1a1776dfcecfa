package cazador.smartcareer.model;

/**
 * Body of api/Account/Login, {"UserName","Password"}; also kept in Preferances for the auto-login.
 */
public class Login_model {

    private String UserName;
    private String Password;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
