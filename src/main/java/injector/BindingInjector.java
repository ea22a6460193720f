package injector;

import androidx.viewbinding.ViewBinding;

import com.fentalor.stock.views.recycler.SlimViewHolder;

/**
 * A ViewHolderInjector that also carries the row's view binding.
 */
public class BindingInjector<BINDING extends ViewBinding, DATA> extends ViewHolderInjector {

    public final BINDING binding;

    public BindingInjector(SlimViewHolder<DATA> holder, BINDING binding) {
        super(holder);
        this.binding = binding;
    }
}
