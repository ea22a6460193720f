package quote

import com.yx.quote.domainmodel.model.Stock
import java.util.Stack

/**
 * The stocks the detail page showed before the current one, most recent on top.
 */
class BackStack(val stocks: Stack<Stock>)
