/*
 * Gson-filled model of one scene from the scene list: name, id, remark and its task list. Callers
 * read these through the getters, and each task exposes only its device did.
 */
package com.smart.bletimer.giz.model;

import java.util.List;

/**
 * One scene of the scene list; tasks have the same keys as GizCreatScene.Tasksbean.
 */
public class GizScene {

    private String scene_name;
    private String id;
    private String remark;
    /**
     * Gson leaves this null when the answer has no tasks key, so callers must check before
     * iterating.
     */
    private List<TasksBean> tasks;

    public String getScene_name() {
        return scene_name;
    }

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    /**
     * Only did has a getter; the other four keys are filled but cannot be read outside this class.
     */
    public static class TasksBean {
        private String did;
        private String group_id;
        private String task_type;
        private String remark;
        private String raw;

        public String getDid() {
            return did;
        }
    }
}
