/*
 * Gives typed access to the errors of a failed response: getErrors wraps the decoded list in an
 * ErrorList, whose get wraps one entry map in an ErrorInfo on each call. Nothing is copied, so
 * every view reads the decoded maps directly.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import java.util.List;
import java.util.Map;

/**
 * Body of an unsuccessful response: {"errors":[{"messageId":...,"message":...}, ...]}.
 */
public class ErrorResponseBody extends Element implements ResponseBody {
    private static final String KEY_ERRORS = "errors";

    public ErrorResponseBody(Map<String, Object> values) {
        super(values);
    }

    public ErrorList getErrors() {
        // Null when errors is absent, so callers must check before calling size or get.
        List<Map<String, Object>> list = getArrayValue(KEY_ERRORS);
        return list == null ? null : new ErrorList(list);
    }

    public static class ErrorInfo extends Element {
        private static final String KEY_MESSAGE_ID = "messageId";
        private static final String KEY_MESSAGE = "message";

        public ErrorInfo(Map<String, Object> values) {
            super(values);
        }

        public String getMessageId() {
            return getStringValue(KEY_MESSAGE_ID);
        }

        public String getMessage() {
            return getStringValue(KEY_MESSAGE);
        }
    }

    public static class ErrorList extends ArrayElement<ErrorInfo> {
        public ErrorList(List<Map<String, Object>> list) {
            super(list);
        }

        @Override
        protected ErrorInfo createElement(Map<String, Object> values) {
            return new ErrorInfo(values);
        }
    }
}
