package tv.client.app.platform.mobile.ui.modules.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import core.home.module.ContentModule;

/**
 * Makes and binds the view of one module template. The host calls
 * {@link #bind(ContentModule, BaseModuleViewHolder, Activity, ModuleLogger)}; presenters override
 * that form, or the one taking a {@link LoggingDecorator}, which it hands on to.
 */
public abstract class BaseModulePresenter<M extends ContentModule, VH extends BaseModuleViewHolder> {

    /** The decorator the module's items log against. */
    public class LoggingDecorator extends tv.client.app.platform.core.modules.LoggingDecorator {
        public LoggingDecorator(ContentModule module) {
            super(module);
        }
    }

    public class ModuleLogger extends LoggingDecorator {
        public ModuleLogger(ContentModule module) {
            super(module);
        }
    }

    public abstract VH createViewHolder(ViewGroup parent);

    public void bind(M module, VH moduleVH, Activity activity, ModuleLogger loggingDecorator) {
        bind(module, moduleVH, activity, (LoggingDecorator) loggingDecorator);
    }

    public void bind(M module, VH moduleVH, Activity activity, LoggingDecorator loggingDecorator) {
    }

    /** True when the module holds more items than its row shows. */
    public boolean isCollapsible(Context context, M module) {
        return hasOverflowItems(context, module);
    }

    public boolean hasOverflowItems(Context context, M module) {
        return false;
    }

    public boolean shouldSaveState() {
        return false;
    }

    /** Binds what every module shows: its title as the row's description. */
    public void bindModule(M module, VH moduleVH, Activity activity) {
        moduleVH.itemView.setContentDescription(module.getTitle());
    }

    public void bindViewHolder(M module, VH moduleVH, Activity activity) {
        bindModule(module, moduleVH, activity);
    }
}
