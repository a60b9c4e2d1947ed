package jp.co.velralio.advop.remotecontrolservice.webapi;

/**
 * JSON request body for an administrator authentication call: {"credential":{"userID":...,"password":...}},
 * the user authentication body with only its credential set.
 */
public class AdminAuthRequestRequestBody extends UserAuthRequestRequestBody {
}
