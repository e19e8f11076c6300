/*
 * Holds the API envelope's status code, message and typed payload; with no setters, the private
 * fields are filled by reflection-based parsing such as Gson.
 */
package lib.android.net.data;

/**
 * The API envelope: {"code":1,"message":"ok","data":...}. Code 1 is success, 1118 means not
 * logged in.
 */
public class ResultInfo<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
