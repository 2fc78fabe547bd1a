package com.welvato.music.Widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Returns a new ListProvider per request. The provider reads the widget id from the same intent.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Pass widget id to adapter, so that each widget has its own view
        return new ListProvider(this.getApplicationContext(), intent);
    }
}
