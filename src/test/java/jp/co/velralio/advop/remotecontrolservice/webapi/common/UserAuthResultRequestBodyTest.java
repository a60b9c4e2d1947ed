package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The user-authentication result body sends its children under the web API's keys. */
public class UserAuthResultRequestBodyTest {

    @Test
    public void sendsUserRoleUnderItsKey() {
        UserAuthResultRequestBody body = new UserAuthResultRequestBody();
        // Calling the getter alone makes an empty userRole appear in the body.
        body.getUserRole();

        assertEquals("{\"userRole\":{}}", body.toEntityString());
    }
}
