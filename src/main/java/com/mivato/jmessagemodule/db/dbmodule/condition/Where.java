package com.mivato.jmessagemodule.db.dbmodule.condition;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * WHERE 条件，值以参数传入，例如
 * new Where.Builder().equal("groupChatId", id).and().equal("userId", userId).build()
 */
public class Where extends QueryCondition {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final String mSelection;
    private final String[] mSelectionArgs;

    private Where(String selection, String[] selectionArgs) {
        mSelection = selection;
        mSelectionArgs = selectionArgs;
    }

    @Override
    public String getSelection() {
        return mSelection;
    }

    @Override
    public String[] getSelectionArgs() {
        return mSelectionArgs;
    }

    public static class Builder {
        private final StringBuilder mSelection = new StringBuilder();
        private final List<String> mArgs = new ArrayList<>();

        /**
         * column = value；value 为 null 时为 column IS NULL
         */
        public Builder equal(String column, Object value) {
            if (!COLUMN.matcher(column).matches()) {
                throw new IllegalArgumentException("bad column name: " + column);
            }
            if (value == null) {
                mSelection.append(column).append(" IS NULL");
            } else {
                mSelection.append(column).append("=?");
                mArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
            }
            return this;
        }

        public Builder and() {
            mSelection.append(" AND ");
            return this;
        }

        public Where build() {
            return new Where(mSelection.toString(), mArgs.toArray(new String[0]));
        }
    }
}
