/*
 * Sets or clears a library id field on controls as one long-running job; the base class's
 * execute() runs it through process(). When a library id is given, that id is written into each
 * control in the association list, and then the field is cleared on each control in the
 * disassociation list. When no id is given, the field is cleared only on the controls whose value
 * matches the id read from a given library control. Each update goes through the control service
 * with the base class session. Failures for single controls are collected in errorList rather than
 * stopping the loop, and the run ends by throwing if any were collected.
 */
package openpages.solutions.rcm.business.lrp;

import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.service.local.Messages;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.api.IControl;
import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.util.FieldUtil;

/**
 * LongRunning Process that associates controls with a library id or disassociates them from it.
 */
public class ControlMapperProcess extends LongRunningProcessHelper.LongRunningProcess  {

	private static final long serialVersionUID = 8032678771590921520L;

	//option
	private final ControlMapperProcessOptions options;

	//client used
	private final IControlService serviceControl;

	//parameters
	private final List<IControl>controls;
	private final List<IControl> controlsDis;
	private final IControl libraryControlDis;
	/**
	 * Value written into the field on association. When it is null, the run instead disassociates
	 * by matching against libraryControlDis, or fails if that is also null.
	 */
	private final Object libraryId;
	private final String libraryIdField;

	public ControlMapperProcess(
			final ControlMapperProcessOptions options,
			final String libraryIdField,
			final Object libraryId,
			final List<IControl>controls,
			final IControl libraryControlDis,
			final List<IControl> controlsDis
	) {
		// Name, description and session are read from the options here, so changing the options
		// description after construction does not reach this process.
		super(options.getName(),options.getDescription(),options.getSession());
		this.serviceControl = options.getServiceControl();
		this.libraryIdField = libraryIdField;
		this.libraryId = libraryId;
		this.controls = controls;
		this.controlsDis = controlsDis;
		this.libraryControlDis = libraryControlDis;
		this.options = options;
	}

	@Override
	public void process() throws Exception {
		Date start = new Date();
		logger.debug(Messages.getMessage("ControlMapper process started: {0}", new Object[] {start } ) ) ;

		// Holds the last rounded percentage reported, so each log call passes only the increase
		// since the previous one.
		int percentBefore = 0;
		int overAllCount = 0;
		int controlsCount = 0;
		if ( controls != null ) {
			controlsCount = controls.size();
			overAllCount += controlsCount;
		}
		//libraryId should be null
		Map<String,Object> libraryIdDis= new HashMap<String,Object>();
		// Single-entry map reused for every clearing update in both branches below.
		libraryIdDis.put(this.libraryIdField, null);
		// This branch only disassociates. If the library control's own field value is null,
		// nothing is updated and the run ends without error.
		if ( this.libraryId == null && this.libraryControlDis != null ) {
			logger.debug("Disassociate library control", this.libraryControlDis);
			IField dislibfield = this.libraryControlDis.getField(this.libraryIdField);
			Object dislibID = FieldUtil.getObjectValueFromField(dislibfield);
			if (dislibID != null) {
				this.log(8, options.getDisassociateMessage() , 0);
				for ( int i = 0; i < controlsCount; i++ ) {
					// Progress is floored to a multiple of ten: with 25 controls, the third gives
					// 300 / 25 = 12, reported as 10. Here overAllCount equals controlsCount and
					// the loop only runs when it is positive, so the division never sees zero.
					int percent = ((i+1) * 100 / overAllCount ) / 10 * 10;
					IControl control = controls.get(i);
					try {
						IField libfield = control.getField(this.libraryIdField);
						// A skipped control still passes through the finally block, so progress
						// advances for it too.
						if ( libfield == null ) {
							logger.warn("The library id for "+control.getName()+" is null, no disassociate possible");
							continue;
						}
						// A control whose value differs from the library control's value belongs
						// elsewhere and is left untouched.
						if (!dislibID.equals(FieldUtil.getObjectValueFromField(libfield))){
							logger.warn("The library ids of  "+control.getName()+" and "+this.libraryControlDis.getName()+" are not equal, no disassociate possible");
							continue;
						}
						serviceControl.update(getSession(), control.getId(), libraryIdDis);
					} catch(Throwable th) {
						log(-4, th.getMessage(), 0);
						logger.error(th);
						errorList.add(new LongRunningProcessHelper.LongRunningProcessError(control,th));
					} finally {
						if ( percentBefore != percent ) {
							log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), controlsCount,options.getControlObjectLabel() } ), percent - percentBefore);
							percentBefore = percent;
						} else if ( (i + 1) >= controlsCount ){
							log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), controlsCount,options.getControlObjectLabel() } ), 0);
						}
					}
				}
			}
		} else {
			if (this.libraryId != null ) {
				// The total covers both lists, so the two loops share one 0 to 100 scale.
				int controlsCountDis = 0;
				if ( controlsDis != null ) {
					controlsCountDis = controlsDis.size();
					overAllCount += controlsCountDis;
				}
				Map<String,Object> libraryIdAss= new HashMap<String,Object>();
				libraryIdAss.put(this.libraryIdField, this.libraryId);
				int percentLastLoop = 0;
				if ( controlsCount > 0 ) {
					this.log(8,options.getAssociateMessage(),0);
					for ( int i = 0; i < controlsCount; i++ ) {
						int percent = ((i+1) * 100 / overAllCount ) / 10 * 10;
						IControl control = controls.get(i);
						try {
							IField libfield = control.getField(this.libraryIdField);
							// Controls that already carry the target id are skipped; a control
							// without the field is still updated.
							if ( libfield != null && this.libraryId.equals(FieldUtil.getObjectValueFromField(libfield))){
								//The two libraryId are the same no association needed.
								continue;
							}
							serviceControl.update(getSession(), control.getId(), libraryIdAss);
						} catch(Throwable th) {
							log(-4, th.getMessage(), 0);
							logger.error(th);
							errorList.add(new LongRunningProcessHelper.LongRunningProcessError(control,th));
						} finally {
							if ( percentBefore != percent ) {
								log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), controlsCount,options.getControlObjectLabel() } ), percent - percentBefore);
								percentBefore = percent;
							} else if ( (i + 1) >= controlsCount ){
								log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), controlsCount,options.getControlObjectLabel() } ), 0);
							}
						}
					}
					// Remembers where the association loop stopped so the disassociation loop can
					// add its own share on top.
					percentLastLoop = percentBefore;
				}
				if ( controlsCountDis > 0 ) {
					this.log(8,options.getDisassociateMessage(),0);
					for ( int i = 0; i < controlsCountDis; i++ ) {
						// With 5 controls in each list, overAllCount is 10: the first loop reports
						// 10 to 50, and here (i+1)*100/10 plus 50 gives 60 to 100.
						int percent = (((i+1) * 100) / overAllCount ) / 10 * 10 + percentLastLoop;
						IControl control = controlsDis.get(i);
						try {
							IField libfield = control.getField(this.libraryIdField);
							// Only a control whose field exists and is already null is skipped; a
							// control without the field is still sent the clearing update.
							if ( libfield != null && FieldUtil.getObjectValueFromField(libfield) == null){
								//The libraryId of libraryControl is null no disassociation needed
								continue;
							}
							serviceControl.update(getSession(), control.getId(), libraryIdDis);
						} catch(Throwable th) {
							log(-4, th.getMessage(), 0);
							logger.error(th);
							errorList.add(new LongRunningProcessHelper.LongRunningProcessError(control,th));
						} finally {
							if ( percentBefore != percent ) {
								log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), controlsCountDis,options.getControlObjectLabel() } ), percent - percentBefore);
								percentBefore = percent;
							} else if ( (i + 1) >= controlsCountDis ){
								log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { ( i + 1 ), controlsCountDis,options.getControlObjectLabel() } ), 0);
							}
						}
					}
				}
			} else {
				// Reached when neither a library id nor a library control was given.
				throw new Exception( "Library Id not defined" );
			}
		}

		Date end = new Date();
		logger.debug( Messages.getMessage("ControlMapper Process finished in: {0}ms",new Object[]{(end.getTime() -start.getTime()) }) );
		// Errors from either loop become one exception carrying their count, thrown only after
		// every control has been tried.
		if ( errorList.size() > 0 ) {
			throw new Exception(Messages.getMessage("{0} Error(s) occured", new Object[]{errorList.size()}));
		}
	}

}
