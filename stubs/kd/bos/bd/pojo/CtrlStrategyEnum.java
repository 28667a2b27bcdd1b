// Stand-in for the host platform's CtrlStrategyEnum: only the private strategy.
package kd.bos.bd.pojo;

public enum CtrlStrategyEnum {
    PRIVATE("7");

    private final String ctrlStrategy;

    CtrlStrategyEnum(String ctrlStrategy) {
        this.ctrlStrategy = ctrlStrategy;
    }

    public String getCtrlStrategy() {
        return ctrlStrategy;
    }
}
