/*
 * Links requirements to controls, and removes such links, as one long-running job. process() runs
 * up to three passes. It first associates every given control with each requirement, then removes
 * the listed control ids from each requirement, and finally removes the listed requirement ids
 * from each given control. All passes share one progress scale sized from the passes that will
 * run. Failures for a resource are collected in errorList while the loops continue, and the run
 * throws at the end if any were collected.
 */
package openpages.solutions.rcm.business.lrp;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.service.local.Messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import openpages.solutions.rcm.business.api.IControl;
import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.business.api.IRequirement;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.ISimpleResource;

/**
 * LongRunning Process that links requirements and controls and removes links between them.
 */
public class ObligationMapperProcess extends LongRunningProcessHelper.LongRunningProcess {

	private static final long serialVersionUID = 8032678771590921520L;

	//option
	private final ObligationMapperProcessOptions options;

	//client used
	private final IRequirementService serviceRequirement;
	private final IControlService serviceControl;

	//parameters
	private final List<IRequirement>requirement;
	private final List<IControl>controls;
	/**
	 * Ids of controls to unlink from each requirement in the requirement list.
	 */
	private final List<Id> controlsDis;
	/**
	 * Ids of requirements to unlink from each control in the control list.
	 */
	private final List<Id> requirementDis;

	public ObligationMapperProcess(final ObligationMapperProcessOptions options, final List<IRequirement>requirement,final List<IControl>controls,final List<Id> requirementsDis,final List<Id> controlsDis) {
		super(options.getName(),options.getDescription(),options.getSession());
		this.serviceRequirement = options.getServiceRequirement();
		this.serviceControl = options.getServiceControl();
		this.requirement = requirement;
		this.controls = controls;
		this.options = options;
		this.controlsDis = controlsDis;
		this.requirementDis = requirementsDis;
	}

	@Override
	public void process() throws Exception {
		Date start = new Date();
		logger.debug(Messages.getMessage("ObligationMapper process started: {0}", new Object[] {start } ) ) ;
		int percentBefore = 0;
		int percent ;
		int requirementsCount = 0;
		if ( requirement != null ) {
			requirementsCount = requirement.size();
		}
		int controlsCount = 0;
		// Ids are gathered once, so every requirement in the first pass is linked to the same set.
		// With no controls the array is empty, but associateChildren is still called.
		List<Id>controlIds = new ArrayList<>();
		if ( controls != null ) {
			controlsCount = controls.size();
			for(ISimpleResource control : controls){
				controlIds.add(control.getId());
			}
		}

		// The total counts one unit for each call that will be made: 4 requirements, 2 controls
		// and both id lists non-empty give 4 + 4 + 2 = 10.
		int overAllCount = requirementsCount;
		if ( controlsDis != null && !controlsDis.isEmpty() ) {
			overAllCount = overAllCount + requirementsCount;
		}
		if ( requirementDis != null && !requirementDis.isEmpty() ) {
			overAllCount = overAllCount + controlsCount;
		}

		logger.debug(Messages.getMessage("{0} Requirement(s) will be linked to: {1} Control(s)", new Object[] {requirementsCount,controlsCount } ) ) ;
		int percentLastLoop = 0;
		if ( requirement != null ) {
			if ( requirementsCount > 0 ) {
				this.log(8,options.getAssociateMessage(),0);
				for ( int i = 0; i < requirementsCount; i++ ) {
					// With that total of 10, this pass reports 10, 20, 30 and 40. Values are
					// floored to tens, and the loop runs only when requirementsCount is positive,
					// so overAllCount is never zero here.
					percent = ((i+1) * 100 / overAllCount ) / 10 * 10;
					ISimpleResource obl = requirement.get(i);
					try {
						serviceRequirement.associateChildren(session, obl.getId(), controlIds.toArray(new Id[0]));
					} catch(Throwable th) {
						log(-4, th.getMessage(), 0);
						logger.error(th);
						errorList.add(new LongRunningProcessHelper.LongRunningProcessError(obl,th));
					} finally {
						// Progress is logged only when the rounded percentage changes, so some
						// items produce no count message. Unlike ControlMapperProcess, no message
						// is forced for the last item.
						if ( percentBefore != percent ) {
							log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), requirementsCount,options.getRequirementObjectLabel() } ), percent - percentBefore);
							percentBefore = percent;
						}
					}
				}
				// The next pass adds its own share on top of the value reported here.
				percentLastLoop = percentBefore;
			}
			if ( controlsDis != null && !controlsDis.isEmpty() ) {
				if ( requirementsCount > 0 ) {
					logger.debug(Messages.getMessage("{0} Control(s) will be disassociated from: {1} Requirement(s)", new Object[] {controlsDis.size(),requirementsCount } ) ) ;
					this.log(8,options.getDisassociateMessage(),0);
					for ( int i = 0; i < requirementsCount; i++ ) {
						// Continuing the example, this pass adds 40 to its own 10 to 40 and
						// reports 50 to 80.
						percent = (((i+1) * 100) / overAllCount ) / 10 * 10 + percentLastLoop ;
						ISimpleResource obl = requirement.get(i);
						try {
							serviceRequirement.disassociateChildren(session, obl.getId(), controlsDis.toArray(new Id[0]));
						} catch(Throwable th) {
							log(-4, th.getMessage(), 0);
							logger.error(th);
							errorList.add(new LongRunningProcessHelper.LongRunningProcessError(obl,th));
						} finally {
							if ( percentBefore != percent ) {
								log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), requirementsCount,options.getRequirementObjectLabel() } ), percent - percentBefore);
								percentBefore = percent;
							}
						}
					}
				}
				// Set even when no requirement loop ran, carrying the last reported value into the
				// third pass.
				percentLastLoop = percentBefore;
			}
		}

		// The third pass depends only on the control list and requirementDis, not on the
		// requirement list being present.
		if ( controls != null ) {
			if ( requirementDis != null && !requirementDis.isEmpty() ) {
				logger.debug(Messages.getMessage("{0} Requirement(s) will be disassociated from: {1} Control(s)", new Object[] {requirementDis.size(),controlsCount } ) ) ;
				if ( controlsCount > 0 ) {
					this.log(8,options.getDisassociateMessage(),0);
					for ( int i = 0; i < controlsCount; i++ ) {
						// In the example this pass reports 10 and 20 plus 80, ending at 100.
						percent = (((i+1) * 100) / overAllCount ) / 10 * 10 + percentLastLoop ;
						ISimpleResource control = controls.get(i);
						try {
							// Unlinks from the control side by removing the listed requirement ids
							// as parents of this control.
							serviceControl.disassociateParents(session, control.getId(), requirementDis.toArray(new Id[0]));
						} catch(Throwable th) {
							log(-4, th.getMessage(), 0);
							logger.error(th);
							errorList.add(new LongRunningProcessHelper.LongRunningProcessError(control,th));
						} finally {
							if ( percentBefore != percent ) {
								log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), controlsCount,options.getControlObjectLabel() } ), percent - percentBefore);
								percentBefore = percent;
							}
						}
					}
				}
			}
		}
		Date end = new Date();
		logger.debug( Messages.getMessage("ObligationMapper Process finished in: {0}ms",new Object[]{(end.getTime() -start.getTime()) }) );
		// One exception with the error count is thrown only after all passes have tried every
		// resource.
		if ( errorList.size() > 0 ) {
			throw new Exception( Messages.getMessage("{0} Error(s) occured", new Object[]{errorList.size()}) );
		}

	}

}
