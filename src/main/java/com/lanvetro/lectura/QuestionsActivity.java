/*
 * Shows the survey identified by the idEncuesta extra for one associate and saves the answers.
 * onCreate reads the extras, onStart binds the DAO service, and once it connects
 * onServiceConnected loads the survey rows and calls cargarPreguntas. cargarPreguntas turns each
 * row into a Question, prefilled with any stored answer, and DrawElements adds them to the screen.
 * onSendData checks the mandatory questions, then replaces the stored answers and finishes. The
 * parallel lists questions and filasPreguntas are shared state, and dao is only set once the
 * service connects.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Encuesta;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.util.Question;

import java.util.ArrayList;

public class QuestionsActivity extends Activity {

	ViewGroup LinearParent;
	LinearLayout ly_question;
	LinearLayout.LayoutParams ly_question_params;
	private String idEncuesta;
	final Lib lib =new Lib();
	Bundle bundle;
	Asociado asociado;
	Context this_ctx;
	Boolean mBound;
	TextView txDirEnc;

	/*
	 * Para indicar si una pregunta puede tener mas de una respuesta o solo una
	 * (combos).
	 */
	public static final int UNICARESP = 0;
	public static final int MULTIPLERESP = 1;
	/** Descontinuado, usar el texto directamente */
	public static final String PREGUNTA_ALFANUMERICA = "String";
	public static final String PREGUNTA_NUMERICA = "Number";
	public static final String PREGUNTA_COMBO = "Combo";
	public static final String PREGUNTA_COMBO_UNICA = "ComboUnica";
	public static final String PREGUNTA_COMBO_MULTIPLE = "ComboMultiple";

	/** Mensaje tipo mensaje (no preguntas) */
	public static final int MENSAJE = 0;
	/** Pregunta de tipo dato libre */
	public static final int LIBRE = 0;

	/** Se relaciona el tipo de respuesta, alfa-numerica, numerica y combo */
	public static final int DALFANUMERICO = 0;
	/**
	 * The type codes overlap: MENSAJE and LIBRE are both 0, and DNUMERICO and COMBO are both 1.
	 * cargarPreguntas therefore picks a branch by pairing tipo_pregunta with tipo_dato or
	 * tipo_seleccion, never by one code alone.
	 */
	public static final int DNUMERICO = 1;
	public static final int COMBO = 1;
	/** Listado, podria tener un metodo de seleccion. */
	public static final int LISTADO = 2;

	/**
	 * Questions in drawing order, filled only by the agregar methods. Entry k pairs with entry k
	 * of filasPreguntas.
	 */
	final ArrayList<Question> questions = new ArrayList<Question>();

	/** Indice en encuesta de la fila que origino cada pregunta de questions */
	final ArrayList<Integer> filasPreguntas = new ArrayList<Integer>();

	private ArrayList<Encuesta> encuesta;

	DAO dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setTitle("Ingreso de encuestas");
		txDirEnc = (TextView) findViewById(R.id.txDirEnc);
		bundle = getIntent().getExtras();
		String id = bundle.getString("idEncuesta");
		asociado = (Asociado) bundle.getSerializable("asociado");
		idEncuesta = id;
		Log.d("PREGUNTAS", id);
		// The shared associate reference is cleared on entry. onSendData sets it again when the
		// user sends.
		LecturaActivity.a_ano = null;
	}

	public void cargarPreguntas() {
		// The layout is set here rather than in onCreate, so the screen content appears only after
		// the DAO has connected.
		setContentView(R.layout.activity_questions);
		this_ctx = this;
		LinearParent = ((ViewGroup) findViewById(R.id.linear_parent_questions));
		ly_question_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// dpToPx reads resources from this_ctx, so this_ctx must be assigned first, as it is just
		// above.
		ly_question_params.setMargins(0, 0, 0, dpToPx(20));

		if (encuesta != null) {
			try {
				/** Se carga el encabezado de la encuesta */
				Parametros parametros = new Parametros();
				// The header is built for the current reading, not the previous one.
				parametros.setMlectant(false); // No es lectura anterior
				String encabezado = formatString(lib.getEncabezado(asociado,
						parametros, dao));
				txDirEnc = (TextView) findViewById(R.id.txDirEnc);
				txDirEnc.setText(encabezado);
				Log.d("ENCUESTA", "ENTRO A CARGAR");

				// Stored answers are looked up by survey id plus the associate's nic, param and
				// pericon.
				ArrayList<String> respuestas = dao.buscaRespuestas(idEncuesta,
						asociado.nic, asociado.param, asociado.pericon);

				// With no stored answers, one empty string per survey row keeps respuestas.get
				// valid in the loop below, which reads one saved answer per drawn question.
				if (respuestas == null) {
					respuestas = new ArrayList<String>();
					for (int i = 0; i < encuesta.size(); i++) {
						respuestas.add("");
					}
				}

				// Each branch reads respuestas.get(questions.size()), the index of the question
				// about to be added, so stored answers are indexed by drawn question, not by row.
				// Example: if rows 0 and 2 produce questions and row 1 matches no branch, row 2's
				// question gets respuestas.get(1).
				for (int i = 0; i < encuesta.size(); i++) {
					Log.d("ENCUESTA", "ES PREGUNTA");

					/** Pregunta numerica */
					if (encuesta.get(i).getTipo_pregunta() == MENSAJE
							&& encuesta.get(i).getTipo_dato() == DNUMERICO) {
						// Lengths are capped at 4000, so 5000 becomes 4000. The cap is written
						// back into the row object itself, which onSendData later passes to the
						// DAO.
						if (encuesta.get(i).getLongitud() > 4000) {
							encuesta.get(i).setLongitud(4000);
						}
						agregarPreguntaNumerica(
								formatString(encuesta.get(i).getMensaje()),
								encuesta.get(i).getLongitud(), encuesta.get(i)
										.getNum_pregunta(), respuestas.get(questions.size()));
					} else if (encuesta.get(i).getTipo_pregunta() == MENSAJE
							&& encuesta.get(i).getTipo_dato() == DALFANUMERICO) { // Pregunta
																					// alfanumerica
						if (encuesta.get(i).getLongitud() > 4000) {
							encuesta.get(i).setLongitud(4000);
						}
						agregarPreguntaAlfaNumerica(
								formatString(encuesta.get(i).getMensaje()),
								encuesta.get(i).getLongitud(), encuesta.get(i)
										.getNum_pregunta(), respuestas.get(questions.size()));
					} else if (encuesta.get(i).getTipo_pregunta() == COMBO
							&& encuesta.get(i).getTipo_seleccion() == UNICARESP) {
						
						// The options text is split on semicolons, so "Si;No" becomes two items.
						// Each item then goes through formatString.
						String[] oasrray1 = encuesta.get(i).getOpciones().split(";");
						for (int j = 0; j < oasrray1.length; j++) {
							oasrray1[j]=formatString(oasrray1[j]);
						}
						agregarPreguntaComboUnica(
								formatString(encuesta.get(i).getMensaje()),
								encuesta.get(i).getLongitud(), encuesta.get(i)
										.getNum_pregunta(), 
										
										oasrray1,
												respuestas.get(questions.size()));

					} else if (encuesta.get(i).getTipo_pregunta() == COMBO
							&& encuesta.get(i).getTipo_seleccion() == MULTIPLERESP) {
						
						String[] oasrray = encuesta.get(i).getOpciones().split(";");
						for (int j = 0; j < oasrray.length; j++) {
							oasrray[j]=formatString(oasrray[j]);
						}

						agregarPreguntaComboMultiple(
								formatString(encuesta.get(i).getMensaje()),
								encuesta.get(i).getLongitud(), encuesta.get(i)
										.getNum_pregunta(),
										oasrray,
											respuestas.get(questions.size()));

					} else if (encuesta.get(i).getTipo_pregunta() == LISTADO
							&& encuesta.get(i).getTipo_seleccion() == 0) {
						
						// LISTADO rows with tipo_seleccion 0 are shown as a plain "Combo" with an
						// empty subtype.
						String[] oasrray = encuesta.get(i).getOpciones().split(";");
						for (int j = 0; j < oasrray.length; j++) {
							oasrray[j]=formatString(oasrray[j]);
						}
						
						agregarPreguntaCombo(
								formatString(encuesta.get(i).getMensaje()),
								encuesta.get(i).getLongitud(), encuesta.get(i)
										.getNum_pregunta(), 
										oasrray,
										respuestas.get(questions.size()));
					}
					// Row i is recorded only when this iteration actually added a question.
					// Unmatched rows are skipped, so filasPreguntas.get(k) is always the row
					// behind questions.get(k).
					if (questions.size() > filasPreguntas.size()) {
						filasPreguntas.add(i);
					}
				}

			} catch (Exception e) {
				// An exception stops building the remaining rows, but the questions already built
				// are still drawn below.
				e.printStackTrace();
			}
		}
			// This runs even when encuesta is null; with no questions, nothing is added to the
			// screen.
			DrawElements(questions);
	}

	@Override
	protected void onStart() {
		// Binding starts here on every start; the actual loading waits for onServiceConnected.
		super.onStart();
		// bind to DAO service
		bindService(new Intent(this, DAO.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Leaves without saving answers or updating the associate's survey state.
	 */
	public void onSeguir(View view) {
		this.finish();
	}

	public void onSalir(View view) {
		// The associate's survey state is updated, but the answers on screen are not saved.
		dao.updateEstadoEncuestaAsociado(asociado);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// mBound is a Boolean that stays null until the first connection, so the null check avoids
		// unboxing null.
		if (mBound != null && mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		super.onDestroy();
	}

	/**
	 * Callbacks for service binding, passed to bindService()
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to DAO, cast the IBinder and get
			// the DAO instance
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			// From here on, dao is usable by the button handlers, onBackPressed and
			// cargarPreguntas.
			dao = binder.getService();
			mBound = true;
			try {
				// The rows must be loaded before cargarPreguntas runs, since that method iterates
				// encuesta.
				encuesta = dao.buscarEncuestas(idEncuesta);
				Log.d("ENCUESTA", "CORRECTO");
				cargarPreguntas();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared; the dao reference is kept.
			mBound = false;
		}
	};

	/** Agregar una nueva pregunta con respuesta abierta numerica */
	public void agregarPreguntaNumerica(String mensaje, int longitud,
			int ordenPregunta, String respuesta) {
		// The literal "Number" matches PREGUNTA_NUMERICA, which Question receives as its type
		// text.
		Question q0 = new Question(this_ctx, ordenPregunta, mensaje,
				"Number", longitud,
				respuesta);
		questions.add(q0);
	}

	public void agregarPreguntaAlfaNumerica(String mensaje, int longitud,
			int ordenPregunta, String respuesta) {
		Question q0 = new Question(this_ctx, ordenPregunta, mensaje,
				"String", longitud,
				respuesta);
		questions.add(q0);
	}

	/** Agregar una nueva pregunta tipo combo */
	public void agregarPreguntaCombo(String mensaje, int longitud,
			int ordenPregunta, String[] items, String respuesta) {
		// The combo constructor takes the items and a subtype string. Plain listings pass "",
		// while the other two builders pass "ComboMultiple" or "ComboUnica".
		Question q0 = new Question(this_ctx, ordenPregunta, mensaje,
				"Combo", longitud, items, "",
				respuesta);
		questions.add(q0);
	}

	public void agregarPreguntaComboMultiple(String mensaje, int longitud,
			int ordenPregunta, String[] items, String respuesta) {
		Question q0 = new Question(this_ctx, ordenPregunta, mensaje,
				"Combo", longitud, items,
				"ComboMultiple",
				respuesta);
		questions.add(q0);
	}

	public void agregarPreguntaComboUnica(String mensaje, int longitud,
			int ordenPregunta, String[] items, String respuesta) {
		Question q0 = new Question(this_ctx, ordenPregunta, mensaje,
				"Combo", longitud, items,
				"ComboUnica",
				respuesta);
		questions.add(q0);
	}

	/**
	 * Metodo para imprimir en pantalla los elementos de una pregunta (id,text,
	 * field, content)
	 */
	/* Create a new dynamic linear layout for standard question */
	void DrawElements(ArrayList<Question> questions) {
		// Each question gets its own cnQuestion-styled layout with a title such as "3. Edad"
		// followed by the question's element. All share ly_question_params, so each ends with a
		// 20dp bottom margin.
		for (int i = 0; i < questions.size(); i++) {
			Question question = (Question) questions.get(i);

			/*
			 * Setting Question Layout
			 */
			ly_question = new LinearLayout(new ContextThemeWrapper(this_ctx,
					R.style.cnQuestion), null, R.style.cnQuestion);
			ly_question.setLayoutParams(ly_question_params);

			/*
			 * Setting tittle as TextView
			 */
			TextView mtv_question = new TextView(new ContextThemeWrapper(
					this_ctx, R.style.itemQuestion), null,
					R.style.itemQuestion);
			mtv_question.setText(question.getId() + ". "
					+ question.getDescription());
			ly_question.addView(mtv_question);

			/*
			 * Adding Question
			 */
			ly_question.addView(question.getElement());

			/*
			 * Adding Dynamic element to the layout
			 */

			LinearParent.addView(ly_question);
		}
	}

	public String formatString(String str) {
		// Returns its input unchanged, so every caller gets the text as stored.
		return str;
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = this_ctx.getResources()
				.getDisplayMetrics();
		// applyDimension scales by screen density, so 20dp at density 2.0 gives 40px; the int cast
		// truncates any fraction.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, displayMetrics);
		return px;
	}

	/**
	 * Verificar si es obligatoria la pregunta
	 */
	public void onSendData(View view) {
		ArrayList arr;
		// This is the list of mandatory question ids for this associate, checked with contains
		// against each question's id.
		arr = dao.buscarPregObligatoria(asociado);

		System.out.println("Obligatorias: " + arr.toString());

		StringBuilder builder1 = new StringBuilder();

		LecturaActivity.a_ano = asociado;
		String str = "";
		StringBuilder builder2 = new StringBuilder();
		String[] arrResp = new String[questions.size()];
		int cont = 0;
		// In one pass, all answers are joined with semicolons for the confirmation message, and
		// the mandatory questions left empty are counted.
		for (int i = 0; i < questions.size(); i++) {
			Question question = (Question) questions.get(i);
			if (i == 0) {
				builder2.append(question.getValue());
			} else {
				builder2.append(";" + question.getValue());
			}
			arrResp[i] = question.getValue();

			if (arr.contains(question.getId())) {
				String respStr = arrResp[i];
				if (respStr.equals("")) {
					cont++;

					builder1.append(", ");
					builder1.append(question.getId());
				}
			}

		}
		String respStr = builder1.toString();
		// The leading separator is removed, so ", 2, 5" becomes "2, 5" for the message.
		respStr = respStr.replaceFirst(", ", "");
		StringBuilder obligatorias = new StringBuilder(respStr);
		if (cont > 0) {
			Toast.makeText(
					this_ctx,
					"Se debe responder las preguntas obligatorias de la encuesta ["
							+ obligatorias + "]. ", Toast.LENGTH_SHORT).show();
		} else {

			// The message wording depends on whether more than one question was answered.
			if (questions.size() > 1) {
				str = "Las respuestas ingresadas son: " + builder2;
			} else {
				str = "La respuesta ingresada es: " + builder2;
			}

			Toast.makeText(this_ctx, str, Toast.LENGTH_SHORT).show();
			// All earlier answers for this associate are removed first, so saving replaces the
			// stored set rather than adding to it.
			dao.eliminaEncuestasAsoc(asociado.nic, asociado.param,
					asociado.pericon);
			for (int i = 0; i < questions.size(); i++) {
				try {
					// This pairs the i-th question with the encuesta row it was built from and
					// stores that row's position. A row that fails to save is logged, and the
					// rest continue.
					dao.grabarRespuestaEncuesta(encuesta.get(filasPreguntas.get(i)), asociado,
							filasPreguntas.get(i) + 1, arrResp[i], asociado.coduser);
					// The shared associate is flagged as having a survey after a successful save;
					// if every save fails, the flag stays as it was.
					LecturaActivity.a_ano.r_encuesta = "1";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			dao.updateEstadoEncuestaAsociado(asociado);

			this.finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Like onSalir, going back updates the survey state without saving the answers.
		dao.updateEstadoEncuestaAsociado(asociado);
		this.finish();
	}
}
