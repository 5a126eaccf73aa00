// Stand-in for uk.co.deanwild.materialshowcaseview.ShowcaseConfig: the delay before each showcase item appears.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
