/*
 * Unchecked, so it passes through callers without being declared; withCode returns this, so it
 * chains right after the constructor.
 */
package mobi.zenraria.ru.util;

/**
 * A failed database write, with a code that tells which one failed.
 */
public class DbException extends RuntimeException {
    private int code;

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException withCode(int code) {
        this.code = code;
        return this;
    }
}
