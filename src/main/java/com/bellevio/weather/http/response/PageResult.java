package com.bellevio.weather.http.response;

/**
 * One page of a list that is read by cursor; cursorId is the cursor of the next page.
 */
public class PageResult<T> {
    private T result;
    private int cursorId;
    private boolean last;

    public T getResult() {
        return result;
    }

    public int getCursorId() {
        return cursorId;
    }

    public boolean isLast() {
        return last;
    }
}
