package com.solveza.kkb.view.questions;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.KeyEntity;
import com.xs.common.AppConfig;

final class CollectKeyDeleteTask implements Runnable {
    private CollectKeyFragment fragment;

    CollectKeyDeleteTask(CollectKeyFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        fragment.keys.removeAll(fragment.selectedKeys);
        for (Object obj : fragment.selectedKeys) {
            DaoProvider.getInstance().getAnswerDao().removeCollect(fragment.hostActivity, AppConfig.getDeviceId(fragment.hostActivity), ((KeyEntity) obj).copyToCollect());
        }
        fragment.selectedKeys.clear();
        fragment.handler.sendEmptyMessage(1);
    }
}
