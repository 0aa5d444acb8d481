/*
 * Generic result holder: static factories build successes or failures, fromError moves a failure
 * between result types, and callers test isSuccess before reading data. A failure keeps its error
 * both as the ErrorCode and as its name in code, and statusCode is 0 when no HTTP status applies.
 */
package unnamed;

/**
 * The outcome of an operation: success with its data, or failure with an error code, a message,
 * an HTTP status and possibly a body.
 */
public class Result3<T> {

    public boolean success;
    public T data;
    public String message;
    public ErrorCode error;
    /**
     * Filled from error.name() by the constructor and null on success; setCode and fromError can
     * set it independently of error.
     */
    public String code;
    public int statusCode;

    public Result3() {
    }

    public Result3(boolean success, T data, String message, ErrorCode error, int statusCode) {
        this.success = success;
        this.data = data;
        this.message = message;
        this.error = error;
        this.code = error != null ? error.name() : null;
        this.statusCode = statusCode;
    }

    /**
     * Successes have no error, a null code and status 0.
     */
    public static <T> Result3<T> success(T data) {
        return new Result3<>(true, data, null, null, 0);
    }

    public static <T> Result3<T> success(T data, String message) {
        return new Result3<>(true, data, message, null, 0);
    }

    public static <T> Result3<T> error(ErrorCode error, String message) {
        return new Result3<>(false, null, message, error, 0);
    }

    public static <T> Result3<T> failure(ErrorCode error, int statusCode) {
        return new Result3<>(false, null, null, error, statusCode);
    }

    /**
     * Same result as error(error, message), with status 0.
     */
    public static <T> Result3<T> failure(ErrorCode error, String message) {
        return error(error, message);
    }

    public static <T> Result3<T> failure(ErrorCode error, String message, int statusCode) {
        return new Result3<>(false, null, message, error, statusCode);
    }

    public static <T> Result3<T> failure(ErrorCode error, String message, int statusCode, T data) {
        return new Result3<>(false, data, message, error, statusCode);
    }

    public static <T> Result3<T> failure(String message, int statusCode, T data) {
        return new Result3<>(false, data, message, ErrorCode.ERROR, statusCode);
    }

    /**
     * A failure that still carries data, coded ERROR with no message.
     */
    public static <T> Result3<T> failure(T data) {
        return new Result3<>(false, data, null, ErrorCode.ERROR, 0);
    }

    /**
     * Carries a failure over to a result of another type; the data stays behind.
     */
    public static <T> Result3<T> fromError(Result3<?> other) {
        // E.g. a failed Result3<ResponseBuffer> with status 404 becomes a Result3<VirtualFile>
        // with the same message, error and 404 but null data; code is copied after construction so
        // a value set by setCode survives.
        Result3<T> result = new Result3<>(false, null, other.message, other.error, other.statusCode);
        result.code = other.code;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    /**
     * Returns the same field as getData.
     */
    public T getValue() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorCode getError() {
        return error;
    }

    public void setError(ErrorCode error) {
        this.error = error;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Result{success=" + success + ", code=" + code + ", status=" + statusCode + ", message=" + message
                + ", data=" + data + "}";
    }
}
