/*
 * Adds no fields to ShopEntry; ItemsTable's finders and readProduct return it.
 */
package mobi.zenraria.ru.serverapi.model;

public class ShopProduct extends ShopEntry {
}
