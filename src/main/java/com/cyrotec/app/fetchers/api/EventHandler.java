/*
 * Weaves logging and event-state tracking into app code with AspectJ. Lifecycle, refresh and load
 * methods matched by PAGE_EVENTS set the state to page showing. Click and interaction methods
 * matched by USER_EVENTS set it to interaction. Both kinds run through call, which sets the state
 * back to none after the method returns, either at once or on the main thread. Clicks on views are
 * also logged as JSON built from ClickLogEntity, and caught exceptions are logged before their
 * catch blocks run.
 */
package com.cyrotec.app.fetchers.api;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.entity.ClickLogEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public  class EventHandler {

	/**
	 * Pointcut expression that combines the page-lifecycle pointcuts below; any method matching
	 * one of them is advised by onPageEvent.
	 */
	public static final String PAGE_EVENTS="callActivityCreate() " +
			"||callActivityStart() " +
			"||callActivityStart() " +
			"||callActivityResume() " +
			"||callFragmentCreate() " +
			"||callFragmentStart() " +
			"||callFragmentResume() " +
			"||callFragmentCreateView() " +
			"||callFragmentSetUserVisibleHint() " +
			"||callRefreshing() " +
			"||callMakeData() " +
			"||callLoadMore() " +
			"||withinPageAnnotatedMethod() " +
			"||callFragmentOnHiddenChanged() " +
			"||callActivityNewIntent() " +
			"||callRefresh()";

	/**
	 * Pointcut expression for clicks, item clicks, long clicks and InteractionEvent methods, all
	 * advised by onInteractionEvent.
	 */
	public static final String USER_EVENTS = "callClick() || callItemClick()||  withinInteractionAnnotatedMethod()|| callLongClick()";

	public static final String EVENT_NONE = "event_none";

	public static final String EVENT_INTERACTION = "event_interaction";

	public static final String EVENT_PAGE_SHOWING = "event_page_showing";

	/**
	 * Main-thread handler that call uses to defer clearing the state.
	 */
	public static Handler sHandler = new Handler(Looper.getMainLooper());

	public interface IOnEvent {
		void onEvent(String event);
	}

	/**
	 * Single listener that receives the EVENT_ strings; while it is null, every state change is
	 * dropped.
	 */
	static IOnEvent onEvent;

	private static Gson gson = new Gson();

	private static final EventHandler instance = new EventHandler();

	/**
	 * The single aspect instance that the woven activities call.
	 */
	public static EventHandler aspectOf() {
		return instance;
	}


	@Around("callClick()")
	public Object logClick(final ProceedingJoinPoint joinPoint) throws Throwable {

		ClickLogEntity clickLogEntity = new ClickLogEntity();
		// Only a first argument that is a View can be logged; any other click runs without a log
		// entry.
		if(!(joinPoint.getArgs().length >0 && joinPoint.getArgs()[0] instanceof View)){
			return joinPoint.proceed();
		}
		View view = (View) joinPoint.getArgs()[0];
		try{
			// With no current activity, c_Page and c_View stay null, but the id, rect and last
			// page are still logged.
			if (BaseYMTApp.getApp().getCurrentActivity() != null) {
				clickLogEntity.c_Page = BaseYMTApp.getApp().getCurrentActivity().getClass().getName();
				// View.NO_ID has no resource, giving e.g. "Button@id/NO_ID".
				clickLogEntity.c_View = view.getClass().getSimpleName() + "@id/" + ((view.getId() == View.NO_ID) ? "NO_ID"
						: BaseYMTApp.getApp().getCurrentActivity().getResources().getResourceName(view.getId()));
			}
		}catch (Resources.NotFoundException e){
			// A missing resource name leaves c_View null while c_Page is already set, and logging
			// carries on.
			e.printStackTrace();
		}

		clickLogEntity.vId = view.getId();
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		// Short form of the on-screen bounds: left 0, top 100, right 200, bottom 180 gives
		// "[0,100][200,180]".
		clickLogEntity.rect = r.toShortString();
		clickLogEntity.c_lastPage=BaseYMTApp.getApp().getLastActivityClassName();


		// Text is captured for TextView and its subclasses, such as Button.
		if(view instanceof TextView){
			clickLogEntity.content=((TextView) view).getText().toString();
		}

		if(!TextUtils.isEmpty(SourceTagLinker.getCurrentSourceTag())){
			clickLogEntity.sTag=SourceTagLinker.getCurrentSourceTag();
		}


		// The entry is written before proceeding, so the click is recorded even if the handler
		// then throws.
		com.tencent.mars.xlog.Log.i("click",gson.toJson(clickLogEntity));

		return joinPoint.proceed();
	}

	//pointcut 定义切入的动作
	@Pointcut("execution(* *.onClick(..))")
	public void callClick() {
	}

	@Pointcut("execution(* *.onItemClick(..))")
	public void callItemClick() {
	}

	@Pointcut("execution(* *.onLongClick(..))")
	public void callLongClick(){
	}

	@Pointcut("execution(* *..*Activity.onNewIntent(..))")
	public void callActivityNewIntent() {
	}

	@Pointcut("execution(* *..*Activity.onActivityResult(..))")
	public void callActivityResult() {
	}

	@Pointcut("execution(* *..*Activity.finish(..))")
	public void callActivityFinish() {
	}

	@Pointcut("execution(* *..*Activity.onCreate(..))")
	public void callActivityCreate() {
	}

	@Pointcut("execution(* *..*Activity.onStart(..))")
	public void callActivityStart() {
	}

	@Pointcut("execution(* *..*Activity.onResume(..))")
	public void callActivityResume() {
	}

	@Pointcut("execution(* *..*Fragment.onCreate(..))")
	public void callFragmentCreate() {
	}

	@Pointcut("execution(* *..*Fragment.onStart(..))")
	public void callFragmentStart() {
	}

	@Pointcut("execution(* *..*Fragment.onResume(..))")
	public void callFragmentResume() {
	}
	@Pointcut("execution(* *..*Fragment.onCreateView(..))")
	public void callFragmentCreateView() {
	}

	@Pointcut("execution(* *..*Fragment.setUserVisibleHint(..))")
	public void callFragmentSetUserVisibleHint() {
	}

	@Pointcut("execution(* *..*Fragment.onHiddenChanged(..))")
	public void callFragmentOnHiddenChanged() {
	}

	@Pointcut("execution(* *.onRefreshing(..))")
	public void callRefreshing() {
	}

	@Pointcut("execution(* *.makeData(..))")
	public void callMakeData() {
	}


	@Pointcut("execution(* *.onRefresh())")
	public void callRefresh() {
	}

	@Pointcut("execution(* *.onLoadMore(..))")
	public void callLoadMore() {
	}


	@Pointcut("execution(@com.cyrotec.app.fetchers.api.PageEvent * *(..))")
	public void withinPageAnnotatedMethod() {
	}

	@Pointcut("execution(@com.cyrotec.app.fetchers.api.InteractionEvent * *(..))")
	public void withinInteractionAnnotatedMethod() {
	}

	@Pointcut("execution(@com.cyrotec.app.fetchers.api.NoneEvent * *(..))")
	public void withinNoneEventAnnotatedMethod() {
	}

	@Before("handler(*)")
	public void beforeException(JoinPoint pjp)  {
		 // handler(*) matches catch blocks, whose only argument is the caught throwable, so its
		 // stack trace is logged before the block runs.
		 com.tencent.mars.xlog.Log.w("throwable", Log.getStackTraceString((Throwable) pjp.getArgs()[0]));
	}



	@Around(PAGE_EVENTS)
	public Object onPageEvent(final ProceedingJoinPoint joinPoint) {

        // The state is set before proceeding, so code run by the method sees page showing.
        if (onEvent != null) {
            onEvent.onEvent(EVENT_PAGE_SHOWING);
        }
		return call(joinPoint);
	}

	public void onPageEvent() {
	}

	private static Object call(final ProceedingJoinPoint joinPoint) {
		// Compares the target's runtime class with the class that declares the executed method.
		Class<?> oClz = joinPoint.getTarget().getClass();
		Class<?> clz = joinPoint.getSignature().getDeclaringType();
		try {
			return joinPoint.proceed();
		} catch (Throwable e) {
			e.printStackTrace();
			// Every throwable is rethrown wrapped in RuntimeException, because the advice methods
			// declare no checked exceptions.
			throw new RuntimeException(e);
		} finally {
			// If the method is declared in the target's own class, the state is cleared at once.
			// If it is inherited, as when an override calls super.onCreate, clearing is posted to
			// the front of the main queue, so the outer method that is still running keeps its
			// state.
			if (oClz.equals(clz)) {
				clearEvent();
			} else {
						sHandler.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							clearEvent();
						}
					});
			}
		}
	}

	static void clearEvent() {
		if (onEvent != null) {
			onEvent.onEvent(EVENT_NONE);
		}
	}

	@Around(USER_EVENTS)
	public Object onInteractionEvent(ProceedingJoinPoint joinPoint) {
        // Sets interaction before proceeding; call clears it afterwards.
        if (onEvent != null) {
            onEvent.onEvent(EVENT_INTERACTION);
        }
		return call(joinPoint);
	}

	public void onInteractionEvent() {
	}

	/**
	 * Clears the state before each method marked with NoneEvent runs.
	 */
	@Before("withinNoneEventAnnotatedMethod()")
	public void onNoneEvent() {
		clearEvent();
	}

}
