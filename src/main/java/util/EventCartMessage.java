/*
 * Carries a cart notice over EventBus. type names the receiving screen, which compares it with its
 * own name (SortDetailFragment checks for "SortDetailFragment"). The chosen constructor adds
 * either a flag string or a Message describing one cart change.
 */
package util;

/**
 * EventBus message about the cart, addressed by type to the screen that acts on it.
 */
public class EventCartMessage {
    private String type;
    private String typeFlag;
    /**
     * Null unless the Message constructor set it; likewise typeFlag is null unless the two-string
     * constructor set it.
     */
    private Message message;

    public EventCartMessage(String type) {
        this.type = type;
    }

    public EventCartMessage(String type, String typeFlag) {
        this.type = type;
        this.typeFlag = typeFlag;
    }

    public EventCartMessage(String type, Message message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * One cart change: "addCart" or "delCart" for a good and format at a cost.
     */
    public static class Message {
        /**
         * Kept as plain text; this class does not check it against the two operation names.
         */
        private String cartOperation;
        private String goodId;
        private String formatId;
        /**
         * Stays a string; nothing here parses or checks it.
         */
        private String cost;

        public String getCartOperation() {
            return cartOperation;
        }

        public void setCartOperation(String cartOperation) {
            this.cartOperation = cartOperation;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getFormatId() {
            return formatId;
        }

        public void setFormatId(String formatId) {
            this.formatId = formatId;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }
    }
}
