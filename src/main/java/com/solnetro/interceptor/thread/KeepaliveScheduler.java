package com.solnetro.interceptor.thread;

import com.solnetro.interceptor.client.TaskIssueSender;
import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.enums.TaskReportType;
import com.solnetro.interceptor.model.ADMF;
import com.solnetro.interceptor.model.report.ReportTaskIssueRequest;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.sender.PingAppender;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the time of the last X1 command. With keepalive enabled and implicit deactivation
 * allowed, time.p2.in.minute.x1 minutes without a command deactivate every task, and each is
 * reported to the ADMFs.
 */
public class KeepaliveScheduler extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(KeepaliveScheduler.class);

    private static KeepaliveScheduler instance = null;

    private volatile long lastCommandTime = System.currentTimeMillis();

    private volatile boolean isRunning = true;

    public static synchronized KeepaliveScheduler getInstance() {
        if (instance == null) {
            instance = new KeepaliveScheduler();
        }
        return instance;
    }

    private KeepaliveScheduler() {
        setName("KeepaliveScheduler");
    }

    public void setLastCommandTime() {
        lastCommandTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            LIConfig config = LIConfig.getInstance();
            if (config.isKeepaliveEnabled() && config.isImplicitDeactivationAllowed()
                    && System.currentTimeMillis() - lastCommandTime > config.getTIME_P2_X1() * 60L * 1000L) {
                setLastCommandTime();
                deactivateAllTasks();
            }
        }
    }

    private void deactivateAllTasks() {
        List<TaskDetails> tasks = TaskRepository.getInstance().findAll();
        if (tasks.isEmpty()) {
            return;
        }
        logger.warn("No X1 command within {} minutes: deactivating {} tasks", LIConfig.getInstance().getTIME_P2_X1(), tasks.size());
        TaskRepository.getInstance().reset();
        try {
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                ClientThread.getInstance().initiateCallToPOI(PingAppender.getInstance().append(Utils.getDefaultHeader(LIConfig.getInstance().getNeID()), "DeactivateAllTasksRequest"));
            }
            for (TaskDetails task : tasks) {
                for (ADMF admf : LIConfig.getInstance().getAllowedADMF()) {
                    ReportTaskIssueRequest report = new ReportTaskIssueRequest();
                    Utils.getHeaderForNEToADMFCall(admf.getName(), report);
                    report.setXID(task.getXID());
                    report.setTaskReportType(TaskReportType.ImplicitDeactivation);
                    report.setTaskIssueDetails("Task deactivated: no X1 command received");
                    if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                        TaskIssueSender.getInstance().callADMF(report, "ReportTaskIssueRequest", admf.getEndPoint());
                    } else {
                        TaskIssueSender.getInstance().callSwitch(report, "ReportTaskIssueRequest", admf.getEndPoint());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error in reporting implicit deactivation", e);
        }
    }

    public void shutdown() {
        isRunning = false;
        interrupt();
        logger.warn("{} stopped successfully", getName());
    }
}
