/*
 * Simulates and draws a driven, damped pendulum whose restoring term is scaled by 1+k·sin(w·t),
 * integrating θ'' = −2λθ' − w0²(1+k sin wt) sin θ by fourth-order Runge-Kutta. A chooser selects
 * one of three views: θ against time, a live animation of the swinging bar, or the phase diagram
 * of velocity against angle. The text fields feed initval, which sets the shared parameters. RK4
 * reads the shared step state (t0, x0, dx0) and writes (x1, dx1), so each caller must copy x1 and
 * dx1 back before the next step. A thread repaints every 40 ms, and paint draws into an offscreen
 * image that it then copies to the screen.
 */
import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Label;
import java.awt.RenderingHints;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

public class oscipara extends Applet implements Runnable,MouseListener, ItemListener, ActionListener
{ private static final long serialVersionUID = 1420972181089697L;    
  static final double pi=Math.PI;
  Thread moteur = null;
  int temps=40; 
  String thet="\u03B8";				
  Font bold=new Font("SansSerif",Font.BOLD,12),small=new Font("Serif",Font.PLAIN,9);
  Image ima;
  Graphics h;
  int la,ha;
  /**
   * choix is the chooser index: 0 curve, 1 animation, 2 phase diagram; paint switches on it.
   */
  int choix,Xs,Ys;
  // Décimales 
  DecimalFormat f20=new DecimalFormat("0.00"),f00=new DecimalFormat("0");
  DecimalFormat f10=new DecimalFormat("0.0");

  FlowLayout fl=new FlowLayout(FlowLayout.CENTER,5,5);
  // Panneau de contrôle 
  Choice ch=new Choice();
  Label lb1=new Label("\u03BB",Label.RIGHT);
  TextField txt1=new TextField(f20.format(0.02),3);		
  Label lb2=new Label("\u03C9 / \u03C90",Label.RIGHT);
  TextField txt2=new TextField(f20.format(0.50),3);
  Label lb3=new Label("B1 / B0",Label.RIGHT);
  TextField txt3=new TextField(f20.format(0.50),3);
  Label lb4=new Label(thet+" init",Label.RIGHT);
  TextField txt4=new TextField(f00.format(60),3);
  Label lb5=new Label("Pas",Label.RIGHT);
  TextField txt5=new TextField(f20.format(0.02),3);
  // Coordonnées du cadre 640x320 
  double haut=320,large=640,xmax,ymax,xmin,ymin,delx,dely;
  int Xd=45,Yd=55,xei,yei,xef,yef;
  /**
   * hp is the step in use; x0, dx0 and t0 hold the state before a step, x1 and dx1 the state after
   * it; xi is the start angle in radians.
   */
  double w,w0,lambda,k,hp,phi,pas=0.02,x0,x1,dx0,dx1,t,t0;
  double xi,x,y,p,q;
  /**
   * Extremes of angle (max, min) and of velocity (dmax, dmin) are filled by cherche_bornes and
   * then used to scale the curve and phase views.
   */
  double dmax=-1.0E6,dmin=1.0E6,max=-1.0E6,min=1.0E6;
  BasicStroke epais1=new BasicStroke(1.3f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER); 
  BasicStroke epais2=new BasicStroke(2.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER); 
  BasicStroke normal=new BasicStroke();
	/**
	 * Corner points of the two triangles that animation draws as the bar's halves; index 1 is the
	 * tip, and indices 0 and 2 are the shared base.
	 */
	int[] X1=new int[3],X2=new int[3],Y1=new int[3],Y2=new int[3];

public void init()
  { resize(680,380);
	setBackground(Color.lightGray);
	setFont(bold);
  	la=getWidth();ha=getHeight();
  	ima=createImage(la,ha);h=ima.getGraphics();
	
	setLayout(fl);
    addMouseListener(this); 
    // Panneau de contrôle 
	add(ch);
    ch.addItem("Courbe");ch.addItem("Animation");ch.addItem("Diag phase");
    ch.addItemListener(this);ch.setBackground(Color.lightGray);
	
	add(lb1);add(txt1);txt1.addActionListener(this);
	add(lb4);add(txt4);txt4.addActionListener(this);
	add(lb2);add(txt2);txt2.addActionListener(this);
	add(lb3);add(txt3);txt3.addActionListener(this);
	add(lb5);add(txt5);txt5.addActionListener(this);
	
	// Defaults before any field is read: w is half of w0, and the start angle is 60° in radians.
	w0=8.0;w=0.5*w0;lambda=0.02;xi=pi/3.0;k=0.5;phi=0.0;
 }

public void itemStateChanged(ItemEvent evt)
  { if(evt.getSource()==ch)
	  { choix=ch.getSelectedIndex();
		// Only the animation needs a fixed window and a reset to rest at xi, because it advances
		// one step per frame; the other views integrate from t=0 on every paint.
		if (choix==1)
	  		{ xmax=320;xmin=-xmax;delx=xmax-xmin;
		      	  ymax=160;ymin=-ymax;dely=ymax-ymin;
		      	  initval();
		      	  hp=pas;
		      	  x0=xi;dx0=0;t0=0;t=0;
		    }
	  }
	repaint();
	}
	
public void actionPerformed(ActionEvent evt)
	{ if(evt.getSource() instanceof TextField)
	    { initval();
	      // Editing any field during the animation restarts the motion from rest at the new start
	      // angle.
	      if (choix==1) { hp=pas;x0=xi;dx0=0;t0=0;t=0; }
		}
	repaint();
	}
	
public void initval()
{	lambda=StD(txt1.getText());
	w=w0*StD(txt2.getText());
	k=StD(txt3.getText());
	pas=StD(txt5.getText());
	// Steps above 0.1, or of zero or less, are replaced by 0.02.
	if (pas>0.1 || pas<=0) {pas=0.02;txt5.setText(f20.format(0.02));}
	xi=StD(txt4.getText());
	// A start angle under 5 degrees is replaced by 60, and the value is converted to radians only
	// after this check.
	if (xi<5) { xi=60;txt4.setText(f00.format(60)); }
	xi=xi*(pi/180.0);
}

public double StD(String s)
{	// Text that is not a number reads as 0.
	try { return Double.parseDouble(s.replace(',', '.')); } catch (NumberFormatException e) { return 0; }
}

/**
 * Maps world points to pixels, flipping y so that ymax lands at Yd. In the animation window
 * (xmin=−320, delx=640, ymax=160, dely=320), the point (0,0) maps to pixel (365,215). The end
 * pixels stay in xei..yef, so callers pass equal endpoints to convert a single point or to place
 * labels.
 */
public void droite(double xi,double yi,double xf,double yf)
	{ xei=Xd+(int)(large*(xi-xmin)/delx);
	  yei=Yd+(int)(haut*(ymax-yi)/dely);
	  xef=Xd+(int)(large*(xf-xmin)/delx);
	  yef=Yd+(int)(haut*(ymax-yf)/dely);
	  h.drawLine(xei,yei,xef,yef);
	}

/**
 * Draws two-pixel edges, grey on top and left and light on bottom and right, so the frame looks
 * sunken.
 */
public void cadre3D(int x,int y,int w,int z)
  { Color blanc=new Color(230,230,230),gris=new Color(130,130,130);
  	// coins g-h x,y h-d w,y  b-g x,z b-d w,z
  	h.setColor(gris);
	h.drawLine(x,y,w,y);h.drawLine(x,y+1,w-1,y+1);
	h.drawLine(x,y,x,z);h.drawLine(x+1,y,x+1,z-1);
	h.setColor(blanc);
	h.drawLine(x,z,w,z);h.drawLine(w,y+1,w,z);
	h.drawLine(x+1,z-1,w,z-1);h.drawLine(w-1,y+2,w-1,z);
 }

double F(double dz,double z)
 { // retour double  d2z/dt2
	// Reads the field t, so RK4 must set t to the sample time before each call.
	return -2*lambda*dz-w0*w0*(1+k*Math.sin(w*t))*Math.sin(z);
 }

/**
 * Takes one step from (t0, x0, dx0) and leaves t at t0+hp; the local x and dx hide the fields of
 * the same names.
 */
public void RK4()
// resolution de dz/dt=f(dz,z) par Runge-Kutta d'ordre 4 
 { t=t0;double k1,k2,k3,k4;
   double x=x0,dx=dx0,l1,l2,l3,l4;
   k1=hp*dx;l1=hp*F(dx,x);
   t=t0+hp/2;x=x0+k1/2;dx=dx0+l1/2;
   k2=hp*dx;l2=hp*F(dx,x);
   x=x0+k2/2;dx=dx0+l2/2;
   k3=hp*dx;l3=hp*F(dx,x);
   t=t0+hp;x=x0+k3;dx=dx0+l3;
   k4=hp*dx;l4=hp*F(dx,x);
   x1=x0+(k1+k2*2+k3*2+k4)/6;
   dx1=dx0+(l1+l2*2+l3*2+l4)/6;
 }

/**
 * Integrates from rest at xi up to t=36 and records the extreme angle and velocity, then leaves
 * the state fields at the end time, so callers reset them before drawing.
 */
public void cherche_bornes()
	{	dmax=-1.0E6;dmin=1.0E6;max=xi;min=max;
		hp=pas;x0=xi;dx0=0;t0=0;t=0;
		while (t<36.0)
		{ RK4();
		  if (x1>max) max=x1;
		  if (x1<min) min=x1;
		  if (dx1>dmax) dmax=dx1;
		  if (dx1<dmin) dmin=dx1;
		  t0=t;x0=x1;dx0=dx1;
		} 
  	}

public void courbe(Graphics2D g2)
 { // par Runge-Kutta d'ordre 4 
   cherche_bornes();
   xmax=36;xmin=0;delx=xmax-xmin;
   // The 1.15 factor on dely leaves 15% of the height below the minimum, since ymax maps to the
   // top edge.
   ymax=max;ymin=min;dely=1.15*(ymax-ymin);

   h.setColor(Color.black);
   // axes e-d des t
   droite(0,0,34.5,0);
   h.drawString("t",xef-10,yef+20);
   h.drawLine(xef,yef,xef-15,yef-5);
   h.drawLine(xef,yef,xef-15,yef+5);
   // zero, init
   droite(0.5,xi,-0.5,xi);
   // axes b-h des z
   h.drawLine(Xd,40,Xd,400);
   droite(-0.3,ymax,0.3,ymax);
   h.drawString(thet,30,100);
   h.drawString(f10.format(Math.toDegrees(max))+"\u00B0",55,55);
   droite(-0.3,ymin,0.3,ymin);
   h.drawString(f10.format(Math.toDegrees(min))+"\u00B0",55,353);
   
   g2.setStroke(epais1);
   g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
   	
   h.setColor(Color.red);
   // Time is drawn stretched by 1.5 across a 0..24 range, so the loop stops at t=23.04, which
   // plots at 34.56 and just inside the 36-wide axis.
   hp=pas;xmax=xmax/1.5;
   x0=xi;dx0=0;t0=0;t=0;
   while (t<xmax*0.96)
        { RK4();
          droite(1.5*t0,x0,1.5*t,x1);
          t0=t;x0=x1;dx0=dx1;
        }
   g2.setStroke(normal);
   g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
   
   h.setColor(Color.black);
   // Because time is stretched by 1.5, world x=15 corresponds to 10 s, which this tick marks.
   droite(15,0,15,-max/10);
   h.drawString("10 s",xei-5,yef+10);
 }
 	
public void phase(Graphics2D g)
 { // par Runge-Kutta d'ordre 4 
	cherche_bornes();
	// The 1.25 and 1.1 margins keep the orbit inside the frame.
	xmax=1.25*max;xmin=1.25*min;delx=xmax-xmin;
    ymax=1.1*dmax;ymin=1.25*dmin;dely=ymax-ymin;
    h.setColor(Color.red);
    hp=pas;x0=xi;dx0=0;t0=0;t=0;
    while (t<20.0)
        { RK4();
          droite(x0,dx0,x1,dx1);
          t0=t;x0=x1;dx0=dx1;
        }
    h.setColor(Color.black);
    droite(xmin,0,xmax,0);
    h.drawString("Amplitude",600,yei+20);
    droite(0,ymax,0,ymin);
    h.drawString("Vitesse",xef+10,55);
    h.setColor(Color.blue);
    // Equal endpoints turn (xi, 0) into a pixel for the start dot.
    droite(xi,0,xi,0);h.fillOval(xef-3,yef-3,6,6);
 }

public void animation(Graphics2D g)
{ // par Runge-Kutta d'ordre 4
  droite(-200,0,200,0);
  g.setStroke(epais2);
  g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  
  // The arrow length 150(1+k sin wt) shows the current modulation, drawn from x=−200.
  q=150*(1+k*Math.sin(w*t));p=-200;
  droite(p,150,p+q,150);
  h.drawString("B(t)",xei-20,yei+20);
  droite(p+q,150,p+q-10,145);
  droite(p+q,150,p+q-10,155);
  // Each frame advances exactly one step of hp, so simulated speed depends on the step and the 40
  // ms frame delay.
  RK4();
  t0=t;x0=x1;dx0=dx1;
  
  double L=120,l=25;
  // The bar has half-length 120 at angle x0 from the horizontal axis, and its base half-width of
  // 25 is perpendicular to it.
  x=L*Math.cos(x0);y=L*Math.sin(x0);
  p=l*Math.cos(x0+pi/2);q=l*Math.sin(x0+pi/2);
  droite(x,y,x,y);X1[1]=xei;Y1[1]=yei;
  droite(-x,-y,-x,-y);X2[1]=xei;Y2[1]=yei;
  droite(p,q,p,q);X1[0]=xei;Y1[0]=yei;X2[0]=xei;Y2[0]=yei;
  droite(-p,-q,-p,-q);X1[2]=xei;Y1[2]=yei;X2[2]=xei;Y2[2]=yei;			
  h.setColor(Color.blue);
  h.fillPolygon(X2,Y2,3);
  h.setColor(Color.red);
  h.fillPolygon(X1,Y1,3);
  h.setColor(Color.black);
  h.drawPolyline(X1,Y1,3);h.drawPolyline(X2,Y2,3);
  droite(0,0,0,0);h.fillOval(xei-3,yei-3,6,6);
  
  g.setStroke(normal);
  g. setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
  h.drawString(thet+" = "+f10.format(Math.toDegrees(x0))+"\u00B0",570,70);
  
}
// bloc systematique 
public void update(Graphics g) { paint(g); }

public void paint(Graphics g)
{ h.setColor(Color.lightGray);h.fillRect(0,0,la,ha);
  h.setColor(Color.black);h.drawRect(0,0,la-1,ha-1);
  h.setFont(small);h.drawString("abM 05-2013",la-70,ha-25);h.setFont(bold);
  
  Graphics2D g2=(Graphics2D)h;
  // clipRect intersects with the current clip on h; repeating the same rectangle every paint keeps
  // the area unchanged.
  h.clipRect(20,40,641,ha-59); // delimitation de la surface de crayonnage
  switch (choix)
  { case 0: {courbe(g2);break;}
    case 1: {animation(g2);break;}
    case 2: {phase(g2);break;}
  }
  
  cadre3D(20,40,la-20,ha-20); // bords de h impairs 
  // Copying the finished buffer in one call avoids drawing half-built frames on screen.
  g.drawImage(ima,0,0,this);
  showStatus("A. B. Martin   05-2013");
 }

public void mousePressed (MouseEvent evt) { Xs=evt.getX();Ys=evt.getY();
                                            // Holding the right button stops the thread and
                                            // releasing it starts a new one, so the animation
                                            // freezes only while the button is held.
                                            if (evt.getModifiers()==MouseEvent.BUTTON3_MASK) stop();
                                          }

public void mouseReleased (MouseEvent evt) { Xs=evt.getX();Ys=evt.getY();
                                            if (evt.getModifiers()==MouseEvent.BUTTON3_MASK) start();
                                           }

public void mouseExited (MouseEvent evt) { }
public void mouseClicked (MouseEvent evt) { }
public void mouseEntered (MouseEvent evt) { }

public void start() { if (moteur == null) 
                        { moteur = new Thread(this); moteur.start(); }
                    }

/**
 * Clearing the reference is enough, because run checks it on each pass and then exits.
 */
public void stop() { if (moteur != null) moteur = null; } 

public void run() 
{ Thread bidon=Thread.currentThread();
 while (moteur==bidon)
 { // le timer entraine paint par repaint
   // Each repaint in the curve and phase views repeats the whole integration.
   try { repaint(); Thread.sleep(temps); }
   catch (InterruptedException e) { stop(); }
   
 }
}

public void destroy() {

  
  h.dispose();
  ima.flush();
 }
}
