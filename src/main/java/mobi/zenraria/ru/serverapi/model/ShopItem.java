/*
 * Adds no fields to ShopEntry; ItemsTable.readItem builds one from a row.
 */
package mobi.zenraria.ru.serverapi.model;

public class ShopItem extends ShopEntry {
}
