/*
 * A checked exception that carries an integer error code and a description. Its constructor logs
 * both at error level as soon as an instance is built.
 */
package app.core.exception;

import com.huawei.game.gpm.internal.utils.LogUtil;

/**
 * GPM 通用异常类，封装错误码与描述信息
 */
public class GpmException extends Exception {

    public static final String TAG = "GPMException";

    /** 错误码 */
    public int errorCode;

    /** 错误描述 */
    public String description;

    /**
     * 异常构造函数
     *
     * @param code 错误码
     * @param desc 错误描述
     */
    public GpmException(int code, String desc) {
        // Logging happens at construction, so an exception that is created but never thrown still
        // logs. Values changed later through the setters are not logged again.
        errorCode = code;
        description = desc;
        LogUtil.logError(TAG, "Gpm Excetpion " + errorCode + " desc:" + description);
    }

    /**
     * 获取错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 设置错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置错误描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取错误描述
     */
    public String getDescription() {
        return description;
    }
}
