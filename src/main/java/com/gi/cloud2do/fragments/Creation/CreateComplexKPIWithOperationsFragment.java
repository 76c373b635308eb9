/*
 * Builds or edits a composite indicator whose value is an equation over other indicators and
 * arithmetic operations. Tapping an indicator or operation button appends it to an editable
 * equation. Choosing a target type in the spinner reloads both the allowed operations and the
 * indicators of that type. Validation and saving are sent to the application service, and the
 * results come back as broadcasts handled by the inner receivers. A `valid` flag ties these
 * together: only the validation broadcast sets it, any edit clears it, and submit checks it.
 * Adapters are built in onCreate before onCreateView attaches them, and the receivers live only
 * between onResume and onPause.
 */
package com.gi.cloud2do.fragments.Creation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.Extras;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.KPICalculatorAdapter;
import com.gi.cloud2do.adapter.OperationsCalculatorAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.enums.Operation;
import com.gi.cloud2do.model.enums.ScreenName;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as click handler for the validate and submit buttons, as the adapters' button callback, and
 * as the search box listener.
 */
public class CreateComplexKPIWithOperationsFragment extends CreateBaseFragment implements View.OnClickListener
		, OnButtonClickLinstener, SearchView.OnQueryTextListener {

	/**
	 * Each receiver handles one service broadcast action; all are created and registered in
	 * onResume and unregistered in onPause.
	 */
	private GetCompanyKPIsReceiver getCompanyKPIsReceiver;
	private EditPPIReceiver editPPIReceiver;
	private CreatePPIReceiver createPPIReceiver;
	private ValidateKPIEquationReceiver validateKPIEquationReceiver;

	private GetPPIDetailsReceiver getPPIDetailsReceiver;

	/**
	 * Shows filteredIndicators; every change to that list is followed by notifyDataSetChanged on
	 * this adapter.
	 */
	private KPICalculatorAdapter listAdapter;
	/**
	 * Backed by the operations list, which is refilled in place so the adapter keeps the same list
	 * reference.
	 */
	private OperationsCalculatorAdapter listOperationsAdapter;

	private Spinner typesSpinner;
	/**
	 * Backed by indicatorAvailableTypes, which fillViewWithData may narrow to a single type while
	 * editing.
	 */
	ArrayAdapter<LookUp> typesAdapter;
	private SearchView searchView;

	/**
	 * Comes from the fragment arguments and is later replaced by the service's copy in the
	 * receivers; fillViewWithData and submit read it without a null check.
	 */
	private Indicator indicator;
	private EditText equationTV;

	// Operations that may not directly follow an operator, a left bracket or a right bracket
	List<Operation> operationNotAfter = Arrays.asList(Operation.RIGHT_BRACKET, Operation.PLUS,
			Operation.MINUS, Operation.MULTIPLICATION, Operation.DIVISION,
			Operation.AVG, Operation.SUM);
	List<Operation> leftBracketNotAfter = Arrays.asList(Operation.RIGHT_BRACKET, Operation.PLUS,
			Operation.MINUS, Operation.MULTIPLICATION, Operation.DIVISION, Operation.DIVISION,
			Operation.AVG, Operation.SUM);
	List<Operation> rightBracketNotAfter = Arrays.asList(Operation.LEFT_BRACKET, Operation.DIVISION,
			Operation.AVG, Operation.SUM);


	String concatination = "";
	/**
	 * Stays true unless the argument indicator has an ID; it chooses between the create and edit
	 * service calls and whether the indicator itself is dropped from the operand list.
	 */
	private boolean create = true;

	private List<Object> writtenInCalculator = new ArrayList<Object>();
	/**
	 * Starts as all operations in onCreate; the spinner listener swaps in the percentage set when
	 * type 2 is chosen.
	 */
	protected List<Operation> operations = new ArrayList<Operation>();
	/**
	 * Filled only by the unfiltered response (type 0) requested in onResume; nothing on this
	 * screen displays it.
	 */
	protected List<Indicator> allIndicators = new ArrayList<Indicator>();
	/**
	 * Holds the last indicator list received for the selected type; searches always filter from
	 * this list, not from the filtered one.
	 */
	protected List<Indicator> typedIndicators = new ArrayList<Indicator>();
	protected List<Indicator> filteredIndicators = new ArrayList<Indicator>();
	/**
	 * Holds a copy of types, so narrowing the spinner choices leaves the full configuration list
	 * untouched.
	 */
	List<LookUp> indicatorAvailableTypes = new ArrayList<LookUp>();
	List<LookUp> types = new ArrayList<LookUp>();

	/**
	 * Becomes true only from the validation broadcast. Any text change or type selection resets
	 * it, and submit needs it unless an existing indicator's equation is unchanged.
	 */
	private boolean valid = false;
	/**
	 * The first spinner selection restores the indicator's saved equation instead of clearing it;
	 * after that, every selection clears the equation.
	 */
	private boolean dataSet = true;

	/**
	 * Redraws the validation banner from the current `valid` flag, using the same resource choice
	 * as the validation receiver; the error path calls it.
	 */
	private void checkValidation()
	{
		int stringID;
		int colorID;
		int imageID;
		if (valid) {
			stringID = R.string.ValidEq;
			colorID = R.color.dark_green;
			imageID = R.drawable.sign_check_icon;
		} else {
			stringID = R.string.NotValidEquation;
			colorID = R.color.seek_red;
			imageID = R.drawable.sign_error_icon;
		}

		showValidation(stringID, colorID, false, imageID);
	}

	/**
	 * When showProgress is true, the progress bar's visibility is left unchanged. An imageID of 0
	 * keeps the current icon, which validate relies on while the request is in flight.
	 */
	private void showValidation(int stringID, int colorID,  boolean showProgress, int imageID) {

		view.findViewById(R.id.validationLL)
				.setVisibility(View.VISIBLE);
		if (!showProgress)
			view.findViewById(R.id.validationPB)
					.setVisibility(View.GONE);
		if (imageID != 0)
			((ImageView) view.findViewById(R.id.validationIcon))
					.setImageResource(imageID);
		((TextView) view.findViewById(R.id.ValidationString))
				.setText(activity.getResources().getString(stringID));
		((TextView) view.findViewById(R.id.ValidationString))
				.setTextColor(activity.getResources().getColor(colorID));
	}





	/**
	 * An IndicatorsType extra of 0 (also the default when it is absent) marks the unfiltered list
	 * and fills allIndicators only. Any other type replaces the list shown for the selected type.
	 * In edit mode, the indicator being edited is left out by ID, so it is not offered as an
	 * operand.
	 */
	private class GetCompanyKPIsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());

			dismissProgressDialog();

			int type = intent.getIntExtra("com.gi.cloud2do.extras.IndicatorsType", 0);
			// The Indicators extra is read without a null check, so each broadcast of this action
			// must carry it.
			Indicators indicators = (Indicators) intent.getExtras()
					.getSerializable("com.gi.cloud2do.extras.Indicators");
			if (type == 0) {
				allIndicators.clear();
				allIndicators.addAll(indicators.getIndicators());
			} else {
				typedIndicators.clear();
				typedIndicators.addAll(indicators.getIndicators());
				filteredIndicators.clear();
				if (create)
					filteredIndicators.addAll(indicators.getIndicators());
				else {
					for (Indicator indicator : indicators.getIndicators()) {
						if (!indicator.getIndicatorID().equals(
								CreateComplexKPIWithOperationsFragment.this.indicator.getIndicatorID()))
							filteredIndicators.add(indicator);
					}
				}
				listAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validate:
			validate();
			break;
		case R.id.submit:
			submit();
			break;
		}
	}

	/**
	 * Appends at the end of the text regardless of cursor position. An indicator named Sales
	 * becomes "{Sales}", and an operation uses its Arabic sign when the layout is right-to-left.
	 * The setText call fires the text watcher, which clears `valid`, and the caret is then moved
	 * to the end.
	 */
	@Override
	public void onButtonClicked(Object obj) {
		String equation = equationTV.getText().toString();

		if (obj instanceof Indicator) {
			equation += "{" + ((Indicator) obj).getName() + "}";
		} else if (obj instanceof Operation) {
			if (C2doUtilities.isRTL(activity))
				equation += ((Operation) obj).getSignAR();
			else
				equation += ((Operation) obj).getSign();
		}

		equationTV.setText(equation);
		equationTV.setSelection(equation.length());
	}
	
	


	private void complexWithValidation(Object obj) {

		Object previous = null;
		if (writtenInCalculator.size() > 0) {
			previous = writtenInCalculator.get(writtenInCalculator.size() - 1);
		}

		if (obj instanceof Indicator
				&& (previous == null || !(previous instanceof Indicator))) {
			writtenInCalculator.add((Indicator) obj);
		} else if (obj instanceof Operation) {
			Operation operation = (Operation) obj;

			if ((previous == null && (operation.equals(Operation.LEFT_BRACKET)
					|| operation.equals(Operation.SUM) || operation.equals(Operation.AVG)))
					|| (previous != null && previous instanceof Indicator)
					|| (previous instanceof Operation
							&& (!((Operation) previous).isOperation() || !operationNotAfter
								.contains(operation))
							&& (!previous.equals(Operation.LEFT_BRACKET) || !leftBracketNotAfter
									.contains(operation))
							&& (!previous.equals(Operation.RIGHT_BRACKET) || !rightBracketNotAfter
									.contains(operation))))
				writtenInCalculator.add(operation);

		}

		concatination = "";
		for (Object o : writtenInCalculator) {
			concatination += "_,_";
			if (o instanceof Indicator) {
				concatination += ((Indicator) o).getName();
			} else if (o instanceof Operation) {
				concatination += ((Operation) o).getSign();
			}
		}
		String equation = concatination.replace("_,_", "");

		equationTV.setText(equation);

	}

	/**
	 * The adapters must exist before onCreateView attaches them to the RecyclerViews. Because both
	 * wrap the shared lists directly, later list edits only need a notify.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null
				&& getArguments().containsKey("com.gi.cloud2do.extras.Indicator"))
			indicator = (Indicator) getArguments().getSerializable(
					"com.gi.cloud2do.extras.Indicator");

		// A missing indicator, or one without an ID, keeps the fragment in create mode.
		if (indicator != null && indicator.getIndicatorID() != null)
			create = false;

		operations.addAll(Extras.allOperations);

		listAdapter = new KPICalculatorAdapter(filteredIndicators, this);
		listOperationsAdapter = new OperationsCalculatorAdapter(activity,
				operations, this);

	}

	/**
	 * Handles the result of an edit by keeping the returned indicator and leaving the screen.
	 */
	private class EditPPIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDialog();
			Log.d(TAG, "onReceive " + intent.getAction());
			indicator = (Indicator) intent.getExtras().get("com.gi.cloud2do.extras.Indicator");
			openNext();
		}
	}

	/**
	 * Replaces the indicator with the detailed copy from the broadcast and redraws the screen from
	 * it.
	 */
	private class GetPPIDetailsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			dismissProgressDialog();
			indicator = (Indicator) intent.getExtras().getSerializable(
					"com.gi.cloud2do.extras.Indicator");

			fillViewWithData("on receive details");

		}
	}

	/**
	 * Derives a type ID from the flags: a counter that is not targeted gives 3, a numeric target
	 * that is targeted gives 1, a non-numeric target that is targeted gives 2, and anything else
	 * gives 0. For example, counter=true with targeted=false gives 3. When editing an indicator
	 * that already has an equation, the spinner keeps only the matching type, so the type cannot
	 * change; if none matches, the spinner becomes empty.
	 */
	private void fillViewWithData(String caller) {

		if (screenTitleID != -1)
			((TextView) view.findViewById(R.id.screenName)).setText(activity
					.getResources().getString(screenTitleID)
					+ ": "
					+ indicator.getName());

		System.out.println("dddddddddddddddddddddddddddddddddddddddddddddddd : "+indicator.isSplitted());
		// A split indicator's equation field is disabled for typing.
		if (indicator.isSplitted())
			equationTV.setEnabled(false);

		int type = 0;
		if (indicator.getCounter() != null && indicator.getCounter()
				&& !indicator.getTargeted()) {
			type = 3;
		} else if (indicator.getNumericTarget() != null
				&& indicator.getNumericTarget() && indicator.getTargeted()) {
			type = 1;
		} else if (indicator.getNumericTarget() != null
				&& !indicator.getNumericTarget() && indicator.getTargeted()) {
			type = 2;
		}

		if (!create) {

			if (indicator.getCompositeEquation() != null
					&& indicator.getCompositeEquation().length() > 0) {
				indicatorAvailableTypes.clear();
				for (int i = 0; i < types.size(); i++) {
					if (types.get(i).getId() == type) {
						indicatorAvailableTypes.add(types.get(i));
						break;
					}
				}
				typesAdapter.notifyDataSetChanged();
			}

		}

		// Setting the text fires the watcher, so this also resets `valid` and hides the banner.
		equationTV.setText(indicator.getCompositeEquation());

	}

	/**
	 * Picks the edit title only when the indicator has an ID, and sets the screen identity for the
	 * base fragment.
	 */
	@Override
	public void init() {
		super.init();

		if (indicator == null
				|| (indicator != null && indicator.getIndicatorID() == null))
			screenTitleID = R.string.CreateComplexPPI;
		else
			screenTitleID = R.string.EditComplexPPI;

		screenName = ScreenName.CREATE_COMPLEX_PPI;
	}

	/**
	 * The indicator travels as a serializable argument, and onCreate reads it back under the same
	 * key.
	 */
	public static CreateComplexKPIWithOperationsFragment createInstance(
			Indicator indicator) {
		CreateComplexKPIWithOperationsFragment createComplexKPIFragment = new CreateComplexKPIWithOperationsFragment();

		Bundle args = new Bundle(2);
		args.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);

		createComplexKPIFragment.init();
		createComplexKPIFragment.setArguments(args);
		return createComplexKPIFragment;
	}

	/**
	 * Registers the five receivers before starting the request, so the response cannot arrive
	 * unheard. fillViewWithData would overwrite the field with the stored equation, so the typed
	 * text is saved first and restored afterwards. For example, an unsaved "{A}+{B}" survives a
	 * pause and resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		createPPIReceiver = new CreatePPIReceiver();
		C2doUtilities.registerAppReceiver(activity, createPPIReceiver, new IntentFilter(
				"com.gi.cloud2do.release.action.CreatedIndicator"));
		getCompanyKPIsReceiver = new GetCompanyKPIsReceiver();
		C2doUtilities.registerAppReceiver(activity, getCompanyKPIsReceiver, new IntentFilter(
				"com.gi.cloud2do.release.action.GotCompanyIndicators"));
		editPPIReceiver = new EditPPIReceiver();
		C2doUtilities.registerAppReceiver(activity, 
				editPPIReceiver,
				new IntentFilter("com.gi.cloud2do.release.action.EditedIndicator"));

		validateKPIEquationReceiver = new ValidateKPIEquationReceiver();
		C2doUtilities.registerAppReceiver(activity, 
				validateKPIEquationReceiver,
				new IntentFilter("com.gi.cloud2do.release.action.ValidatedKPIEquation"));

		getPPIDetailsReceiver = new GetPPIDetailsReceiver();
		C2doUtilities.registerAppReceiver(activity, 
				getPPIDetailsReceiver,
				new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorDetails"));

		showProgressDialog();

		((C2doApplication) activity.getApplication()).getC2doService()
				.startGetCompanyIndicators(null);

		String typedEquation = equationTV.getText().toString();
		fillViewWithData("onresume");
		equationTV.setText(typedEquation);

	}

	/**
	 * Unregisters the same five receivers that onResume registered, so each pause and resume cycle
	 * stays balanced.
	 */
	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(createPPIReceiver);
		activity.unregisterReceiver(getCompanyKPIsReceiver);
		activity.unregisterReceiver(editPPIReceiver);
		activity.unregisterReceiver(validateKPIEquationReceiver);
		activity.unregisterReceiver(getPPIDetailsReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigns the base class's view field, which the banner methods and fillViewWithData look
		// up children from.
		view = inflater.inflate(R.layout.fragment_create_kpi_old_with_operations,
				container, false);
		RecyclerView rvCalc = (RecyclerView) view.findViewById(R.id.listKpis);
		RecyclerView rvOp = (RecyclerView) view.findViewById(R.id.operations);

		equationTV = (EditText) view.findViewById(R.id.equation);

		rvCalc.setAdapter(listAdapter);

		rvOp.setAdapter(listOperationsAdapter);

		view.findViewById(R.id.validate).setOnClickListener(this);
		view.findViewById(R.id.submit).setOnClickListener(this);

		searchView = (SearchView) (view.findViewById(R.id.search));

		searchView.setOnQueryTextListener(this);

		// If the configuration is missing, the exception is only printed and types keeps its
		// previous value, which is empty on first creation, leaving the spinner empty.
		try {
			types = ((C2doApplication) activity.getApplication())
					.getC2doService().getConfiguration()
					.getIndicatorTragetTypes();
		} catch (ConfigurationNotFoundException exception) {
			exception.printStackTrace();
		}

		indicatorAvailableTypes.addAll(types);

		typesSpinner = (Spinner) view.findViewById(R.id.types);
		typesAdapter = new ArrayAdapter<LookUp>(getActivity(),
				R.layout.view_spinner_item, R.id.txt, indicatorAvailableTypes);
		typesSpinner.setAdapter(typesAdapter);
		// Android calls onItemSelected once for the initial selection, and the dataSet flag uses
		// that first call to restore the saved equation. Each selection clears the search and
		// `valid`, picks the operation set (type 2 gets the percentage operations), and requests
		// the indicators of the chosen type. GetCompanyKPIsReceiver handles the response in its
		// non-zero branch.
		typesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				searchView.setQuery("", false);
				searchView.clearFocus();

				equationTV.setText("");
				if (dataSet) {
					equationTV.setText(indicator.getCompositeEquation());
					dataSet = false;
				}

				valid = false;
				hideValidation();

				// The selected item is cast to LookUp without a null check, so it relies on a
				// selection existing when this callback runs.
				int typeID = ((LookUp) typesSpinner.getSelectedItem()).getId();

				operations.clear();
				if (typeID == 2)
					operations.addAll(Extras.percentageOperations);
				else
					operations.addAll(Extras.allOperations);
				listOperationsAdapter.notifyDataSetChanged();

				showProgressDialog();

				((C2doApplication) activity.getApplication()).getC2doService()
						.startGetCompanyIndicators(typeID, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		rvCalc.setHasFixedSize(true);
		rvCalc.setLayoutManager(new LinearLayoutManager(activity));
		rvCalc.setHasFixedSize(true);
		rvCalc.setLayoutManager(new GridLayoutManager(activity, 2));

		rvOp.setHasFixedSize(true);
		rvOp.setLayoutManager(new LinearLayoutManager(activity));
		rvOp.setHasFixedSize(true);
		rvOp.setLayoutManager(new GridLayoutManager(activity, 2));

		// Returning false lets the list handle the touch itself, while the parent is told not to
		// steal it for its own scrolling.
		rvCalc.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				getView().getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		rvOp.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				getView().getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Any change to the text, including a programmatic setText, invalidates an earlier
		// validation result.
		equationTV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				valid = false;

				hideValidation();
			}

		});

		fillViewWithData("oncreateview");

		return view;
	}

	/**
	 * A failed validation request is shown as an invalid equation, so the banner never stays stuck
	 * on "validating".
	 */
	@Override
	protected void onErrorOccured(String action, int errorType,
			int errorDetails) {
		super.onErrorOccured(action, errorType, errorDetails);
		if (action != null) {
			if (action.equals("com.gi.cloud2do.release.action.ValidateKPIEquation")) {

				valid = false;

				checkValidation();

			}

		}

	}

	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();

	}

	private void hideValidation() {
		view.findViewById(R.id.validationLL).setVisibility(View.GONE);
	}

	/**
	 * An empty equation only shows a toast. Otherwise the banner shows progress with the icon
	 * unchanged, "/" is sent as "÷", and the Arabic average and sum words are replaced by Avg and
	 * sum. The answer arrives through ValidateKPIEquationReceiver or, on failure, through
	 * onErrorOccured.
	 */
	private void validate() {
		String equation = equationTV.getText().toString();

		boolean equationValidation = equation != null && !equation.equals("");

		if (!equationValidation)
			Toast.makeText(activity,
					getResources().getString(R.string.equation_error),
					Toast.LENGTH_SHORT).show();
		else {

			showValidation(R.string.Validating, R.color.light_green, true, 0);

			showProgressDialog();

			equation = equation.replace("/", "÷")
					.replace("متوسط", "Avg")
					.replace("مجموع", "sum");

			((C2doApplication) activity.getApplication()).getC2doService()
					.validateKPIEquation(equation);
		}
	}

	private void submit() {
		String equation = equationTV.getText().toString();

		boolean equationValidation = equation != null && !equation.equals("");

		if (!equationValidation)
			Toast.makeText(activity,
					getResources().getString(R.string.equation_error),
					Toast.LENGTH_SHORT).show();
		else {

			// The save goes ahead for an existing indicator whose stored equation is null or equal
			// to the typed text, or for any equation after a successful validation. Otherwise an
			// error toast is shown.
			if (((indicator.getIndicatorID() != null && (indicator
					.getIndicatorID() == null
					|| indicator.getCompositeEquation() == null || indicator
					.getCompositeEquation().equals(equation))) || valid)) {

				// Reverses the type mapping in fillViewWithData: 3 makes a counter that is not
				// targeted, 2 makes a percentage target fixed at 100, and 1 makes a numeric
				// target. Other IDs leave the flags unchanged.
				if (typesSpinner.getSelectedItem() != null) {
					if (((LookUp) typesSpinner.getSelectedItem()).getId() == 3) {
						indicator.setCounter(true);
						indicator.setTargeted(false);
					} else if (((LookUp) typesSpinner.getSelectedItem()).getId() == 2) {
						indicator.setNumericTarget(false);
						indicator.setCounter(false);
						indicator.setTargeted(true);
						indicator.setTarget(100.0f);
					} else if (((LookUp) typesSpinner.getSelectedItem()).getId() == 1) {
						indicator.setNumericTarget(true);
						indicator.setCounter(false);
						indicator.setTargeted(true);
					}
				}

				showProgressDialog();

				hideSoftKeyboard();

				// Applies the same token replacements as validate, so the stored text matches the
				// form that was validated.
				indicator.setCompositeEquation(equation.replace("/", "÷").replace("متوسط", "Avg").replace("مجموع", "sum"));
				indicator.setComplex(true);
				// The create or edit result comes back through CreatePPIReceiver or
				// EditPPIReceiver, and both then clear the back stack.
				if (create) {

					((C2doApplication) activity.getApplication())
							.getC2doService().startCreateKPIService(indicator);
				} else {

					((C2doApplication) activity.getApplication())
							.getC2doService().startEditKPIService(indicator);
				}

			} else {
				Toast.makeText(activity,
						getResources().getString(R.string.equation_validation_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Handles the result of a create by keeping the returned indicator and leaving the screen.
	 */
	private class CreatePPIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			dismissProgressDialog();
			indicator = (Indicator) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicator");
			openNext();

		}
	}

	/**
	 * The cast requires the host activity to be C2DoMainActivity; clearing its back stack returns
	 * from this screen.
	 */
	private void openNext() {
		dismissProgressDialog();
		((C2DoMainActivity) getActivity()).clearBackStack();
	}

	/**
	 * A missing validation extra counts as invalid, because the default is false.
	 */
	private class ValidateKPIEquationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			valid = intent.getBooleanExtra("com.gi.cloud2do.extras.equationValidation", false);

			dismissProgressDialog();

			int stringID;
			int colorID;
			int imageID;
			if (valid) {
				stringID = R.string.ValidEq;
				colorID = R.color.dark_green;
				imageID = R.drawable.sign_check_icon;
			} else {
				stringID = R.string.NotValidEquation;
				colorID = R.color.seek_red;
				imageID = R.drawable.sign_error_icon;
			}

			showValidation(stringID, colorID, false, imageID);

		}
	}

	@Override
	public void onCellClicked(View v) {
	}



	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * Rebuilds the shown list from typedIndicators on every keystroke, where an empty query shows
	 * them all. In edit mode, removal runs from the end, so remove(i) never shifts an element that
	 * has not yet been checked. Returning true marks the change as handled.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {

		filteredIndicators.clear();

		if (newText == null || "".equals(newText)) {
			filteredIndicators.addAll(typedIndicators);
		} else {
			filteredIndicators.addAll(filter(typedIndicators, newText));
		}
		if (!create) {
			for (int i = filteredIndicators.size() - 1; i >= 0; i--) {
				if (filteredIndicators.get(i).getIndicatorID().equals(indicator.getIndicatorID()))
					filteredIndicators.remove(i);
			}
		}
		listAdapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * Matches case-insensitively by substring and keeps the input order; for example, "sal"
	 * matches "Sales" and "Resale".
	 */
	private static List<Indicator> filter(List<Indicator> list, String query) {
		String s = query.toLowerCase();

		final List<Indicator> filteredModelList = new ArrayList<Indicator>();
		for (Indicator model : list) {
			if (model.getName().toLowerCase().contains(s)) {
				filteredModelList.add(model);
			}
		}
		return filteredModelList;
	}

	@Override
	public void onButtonClicked(int index, Object object) {
	}

}
