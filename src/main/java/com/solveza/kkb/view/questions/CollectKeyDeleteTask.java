/*
 * Deletes a copy of the keyword fragment's selection from the stored collections on a worker
 * thread. Each KeyEntity is converted with copyToCollect and removed under the host activity's
 * device id. The list edits are then handed back to the fragment's handler.
 */
package com.solveza.kkb.view.questions;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.KeyEntity;
import com.xs.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

final class CollectKeyDeleteTask implements Runnable {
    private CollectKeyFragment fragment;
    private final List selected;

    CollectKeyDeleteTask(CollectKeyFragment f) {
        fragment = f;
        // 在主线程复制选中项，后台线程不读写适配器的列表
        selected = new ArrayList(f.selectedKeys);
    }

    @Override
    public final void run() {
        for (Object obj : selected) {
            DaoProvider.getInstance().getCollectDao().removeCollect(fragment.hostActivity, AppConfig.getDeviceId(fragment.hostActivity), ((KeyEntity) obj).copyToCollect());
        }
        // Posting the removal ahead of message 1 on the same handler puts it first in the queue,
        // so the keys list is already trimmed when refreshList runs.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.keys.removeAll(selected);
                fragment.selectedKeys.clear();
            }
        });
        fragment.handler.sendEmptyMessage(1);
    }
}
