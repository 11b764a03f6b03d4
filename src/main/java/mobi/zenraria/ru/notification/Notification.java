/*
 * Plain holder for one notification's fields, with one getter and one setter per field and no
 * checks. Numbers start at zero and strings at null until set, and nothing here copies, parses or
 * compares the values it is given.
 */
package mobi.zenraria.ru.notification;

/**
 * A notification, as stored in the Notifications table.
 */
public class Notification {
    private long id;
    /**
     * showTime and timeExp are plain longs; the class gives them no unit or range, and it does not
     * check one against the other.
     */
    private long showTime;
    private long timeExp;
    private String title;
    private String ticker;
    private String message;
    /**
     * data, alias and type are kept exactly as passed; nothing here reads their contents.
     */
    private String data;
    private String alias;
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getTimeExp() {
        return timeExp;
    }

    public void setTimeExp(long timeExp) {
        this.timeExp = timeExp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
