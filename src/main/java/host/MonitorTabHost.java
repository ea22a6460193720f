package host;

import com.fentalor.stock.module.quote.monitor.api.bean.TitleBean;

/**
 * The activity that hosts the monitor list: it tells the list which market tab and which
 * watchlist/holdings sub-tab to open, and takes the list's title.
 */
public interface MonitorTabHost {
    /** 标题栏的数据，标题随选中的标签变化 */
    TitleBean getTitleBean();

    int getDefaultTab();

    int getDefaultOptHoldSubTab();

    void setTitle(String title);
}
