/*
 * Mutable bean shared by ShopItem and ShopProduct that carries every column of an Items row;
 * ItemsTable writes and reads it whole, so a field added here needs a matching column written and
 * read there. Setters accept any value: ints and booleans start at 0 and false, strings at null,
 * and position alone starts at -1. No equals or hashCode is defined, so two entries compare by
 * identity, and ItemsTableTest compares them through their getters instead.
 */
package mobi.zenraria.ru.serverapi.model;

/**
 * An entry of the shop, as stored in the Items table. position -1 means not set.
 */
public class ShopEntry {
    /**
     * An int key; insertProduct treats an entry with the same id and type as the same row and
     * replaces it, as ItemsTableTest checks.
     */
    private int id;
    /**
     * A plain int code that the Items queries filter on: with types 0 to 4 stored, queryVisible
     * returned only the type 0 and 1 rows, while the by-parent queries and findType4ByParent
     * select types 2, 3 and 4.
     */
    private int type;
    private int price;
    private int oldPrice;
    private int badge;
    private int energy;
    private int exp;
    private int available;
    private int paymentId;
    /**
     * -1 marks an unset position. When insertProduct replaces a row with an entry still at -1, the
     * stored position is kept. The Items queries sort ascending on the stored value, so lower
     * positions come first.
     */
    private int position = -1;
    private boolean hit;
    private boolean special;
    private boolean purchased;
    private String title;
    private String description;
    private String imageUrl;
    private String alias;
    /**
     * Holds the alias of a parent entry; the by-parent queries and findByParentAlias match rows on
     * this value.
     */
    private String parentAlias;
    private String data;
    private String version;
    private String paymentMethod;
    /**
     * Kept as a String, unlike the int price and oldPrice, and stored as given.
     */
    private String inappPrice;
    private String productId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHit() {
        return hit;
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getParentAlias() {
        return parentAlias;
    }

    public void setParentAlias(String parentAlias) {
        this.parentAlias = parentAlias;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getInappPrice() {
        return inappPrice;
    }

    public void setInappPrice(String inappPrice) {
        this.inappPrice = inappPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
