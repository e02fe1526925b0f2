package util;

/**
 * EventBus message: a text with a type, e.g. "频道点击事件" with "id=name".
 */
public class OrderEventMessage {
    private String message;
    private String type;

    public OrderEventMessage(String message, String type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
