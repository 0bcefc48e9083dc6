/*
 * Provides the base for the mapper jobs and a way to start them. LongRunningProcess takes its
 * name, description and access token from the session. Its execute() wraps the subclass's
 * process() so that the session is kept alive only for the run, and it keeps an errorList that
 * subclasses fill with LongRunningProcessError entries. launchAsynchronousProcess wraps such a
 * process in a GenericProcess, starts it through ProcessUtil and returns its process id.
 */
package openpages.solutions.rcm.business.lrp;

import com.openpages.aurora.service.framework.process.GenericProcess;
import com.openpages.aurora.service.framework.process.ProcessUtil;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.admin.process.AbstractExternalProcess;
import com.openpages.sdk.admin.process.ProcessId;

import java.util.LinkedList;
import java.util.List;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.ISimpleResource;
import openpages.solutions.rcm.util.RCMLogger;

/**
 * LongRunning Helper.
 */
public class LongRunningProcessHelper {

	/**
	 * Pairs the resource that failed with a message and, when one is given, the Throwable behind
	 * it.
	 */
	public static class LongRunningProcessError {
		private ISimpleResource resource;
		private String message;
		private Throwable th;

		public LongRunningProcessError(final ISimpleResource resource, final String message) {
			setMessage(message);
			this.resource = resource;
		}

		/**
		 * The message is read from th, so th must not be null here.
		 */
		public LongRunningProcessError(final ISimpleResource resource, final Throwable th) {
			this.th = th;
			setMessage(th.getMessage());
			this.resource = resource;
		}

		public LongRunningProcessError(final ISimpleResource resource, final Throwable th, final String message) {
			this.th =th;
			setMessage(message);
			this.resource = resource;
		}

		public String getMessage() {
			return this.message;
		}

		public ISimpleResource getResource() {
			return resource;
		}

		public Throwable getThrowable() {
			return this.th;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setResource(ISimpleResource resource) {
			this.resource = resource;
		}

		public void setThrowable(Throwable th) {
			this.th = th;
		}
	}

	public abstract static class LongRunningProcess extends AbstractExternalProcess {
		private static final long serialVersionUID = 4094419223865502384L;
		protected final OpenpagesSession session;
		private final int transactionTimeout = 0;
		protected RCMLogger logger = RCMLogger.getLogger(this.getClass());

		/**
		 * Filled by subclasses during process(); each process instance has its own list.
		 */
		protected final List<LongRunningProcessError> errorList = new LinkedList<>();


		public LongRunningProcess(final String name, final String description, final OpenpagesSession session) {
			super(4,null,true);
			this.session = session;
			setName(name);
			setDescription(description);
			// The session and its Aurora session must be non-null, because the access token read
			// here is later used to start the process.
			setAccessToken(session.getAuroraSession().getAccessToken());
		}

		/**
		 * The finally block turns keep-alive off even when process() throws, and the exception
		 * still reaches the caller.
		 */
		public void execute() throws Exception {
			try {
				logger.debug( "Set session KeepAlive - [true]" );
				this.session.setKeepAlive(true);
				process();
			} finally {
				logger.debug( "Set session KeepAlive - [false]" );
				this.session.setKeepAlive(false);
			}

		}
		/**
		 * Package-private, so only subclasses in this package can implement it.
		 */
		abstract void process() throws Exception;

		public OpenpagesSession getSession() {
			return this.session;
		}

		public int getTransactionTimeout() {
			return transactionTimeout;
		}

	}

	public LongRunningProcessHelper() {
	}

	/**
	 * Any exception from building or starting the process is rethrown as RCMException, keeping the
	 * original message and cause.
	 */
	public ProcessId launchAsynchronousProcess(AbstractExternalProcess externalProcess) throws RCMException {

		try {
			final GenericProcess proc = new GenericProcess(externalProcess.getAccessToken(), externalProcess);
			ProcessUtil.startManagedProcess(proc);
			return proc.getProcessId();
		} catch (Exception e) {
			throw new RCMException(e.getMessage(), e);
		}
	}

}
