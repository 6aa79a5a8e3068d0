/*
 * Stores twelve int parameters and fills them through a nested builder. A caller constructs
 * StateParamBuilder with the state value, chains any of its methods (each returns the same
 * builder), and calls build() to copy every field into a new StateParam. After building, the
 * public setters can still change any field in place.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

public class StateParam {

    /**
     * No field is final and no setter checks its argument, so any int, negatives included, is
     * stored exactly as given.
     */
    private int state;
    private int page;
    private int count;
    private int size;
    private int mode;
    private int level;
    private int index;
    private int offset;
    private int kind;
    private int version;
    private int tag;
    private int code;


    public static class StateParamBuilder {

        private int state;
        /**
         * Fields never set fall back to these defaults: new StateParamBuilder(5).page(2).build()
         * yields state 5, page 2, version 1 and the other nine fields 0.
         */
        private int page = 0;
        private int count = 0;
        private int size = 0;
        private int mode = 0;
        private int level = 0;
        private int index = 0;
        private int offset = 0;
        private int kind = 0;
        /**
         * version is the only field whose default is not zero: a builder that never calls
         * version() produces version 1.
         */
        private int version = 1;
        private int tag = 0;
        private int code = 0;

        /**
         * state has no builder method and is the only value a caller must supply.
         */
        public StateParamBuilder(int val) {
            state = val;
        }

        /**
         * Each chained method overwrites its field and returns this, so calling one twice keeps
         * only the last value, and the order of calls does not matter.
         */
        public StateParamBuilder page(int val) {
            page = val;
            return this;
        }

        public StateParamBuilder kind(int val) {
            kind = val;
            return this;
        }

        public StateParamBuilder count(int val) {
            count = val;
            return this;
        }

        public StateParamBuilder index(int val) {
            index = val;
            return this;
        }

        public StateParamBuilder size(int val) {
            size = val;
            return this;
        }

        public StateParamBuilder mode(int val) {
            mode = val;
            return this;
        }

        public StateParamBuilder level(int val) {
            level = val;
            return this;
        }

        public StateParamBuilder offset(int val) {
            offset = val;
            return this;
        }

        public StateParamBuilder version(int val) {
            version = val;
            return this;
        }

        public StateParamBuilder tag(int val) {
            tag = val;
            return this;
        }

        public StateParamBuilder code(int val) {
            code = val;
            return this;
        }

        /**
         * Each call makes a new StateParam from the builder's current values, so one builder can
         * produce several objects, and later builder calls do not reach objects already built.
         */
        public StateParam build() {
            return new StateParam(this);
        }
    }

    /**
     * Private, so outside code can only get a StateParam through build(); every field is copied
     * through its setter rather than assigned directly.
     */
    private StateParam(StateParamBuilder builder) {
        setState(builder.state);
        setPage(builder.page);
        setCount(builder.count);
        setSize(builder.size);
        setMode(builder.mode);
        setLevel(builder.level);
        setIndex(builder.index);
        setOffset(builder.offset);
        setKind(builder.kind);
        setVersion(builder.version);
        setTag(builder.tag);
        setCode(builder.code);
    }

    public int getState() {
        return state;
    }

    public int getMode() {
        return mode;
    }

    public int getCode() {
        return code;
    }

    public int getPage() {
        return page;
    }

    public int getKind() {
        return kind;
    }

    public int getIndex() {
        return index;
    }

    public int getSize() {
        return size;
    }

    public int getLevel() {
        return level;
    }

    public int getOffset() {
        return offset;
    }

    public int getVersion() {
        return version;
    }

    public int getCount() {
        return count;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Because a StateParam is shared by reference, a setter call here is seen by every holder of
     * that same object.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
