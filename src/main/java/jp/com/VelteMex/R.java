package jp.com.VelteMex;

public final class R {
    public static final class anim {
        public static final int translate_open_enter=0x7f040000;
        public static final int translate_open_exit=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int black=0x7f020000;
        public static final int veltemex=0x7f020001;
        public static final int veltemex_close=0x7f020002;
        public static final int veltemex_open=0x7f020003;
        public static final int fangdriver=0x7f020004;
        public static final int gray=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int img_cyclone_joker=0x7f020007;
        public static final int img_cyclone_metal=0x7f020008;
        public static final int img_cyclone_trigger=0x7f020009;
        public static final int img_eternal=0x7f02000a;
        public static final int img_extreme=0x7f02000b;
        public static final int img_fang_joker=0x7f02000c;
        public static final int img_heat_joker=0x7f02000d;
        public static final int img_heat_metal=0x7f02000e;
        public static final int img_heat_trigger=0x7f02000f;
        public static final int img_joker_t2=0x7f020010;
        public static final int img_luna_joker=0x7f020011;
        public static final int img_luna_metal=0x7f020012;
        public static final int img_luna_trigger=0x7f020013;
        public static final int img_shippuu_kirifuda=0x7f020014;
        public static final int img_skull=0x7f020015;
        public static final int lostdriver_close=0x7f020016;
        public static final int lostdriver_open=0x7f020017;
        public static final int m_cyclone=0x7f020018;
        public static final int m_eternal=0x7f020019;
        public static final int m_fang=0x7f02001a;
        public static final int m_heat=0x7f02001b;
        public static final int m_joker=0x7f02001c;
        public static final int m_joker_t2=0x7f02001d;
        public static final int m_kirifuda=0x7f02001e;
        public static final int m_luna=0x7f02001f;
        public static final int m_metal=0x7f020020;
        public static final int m_shippuu=0x7f020021;
        public static final int m_skull=0x7f020022;
        public static final int m_terror=0x7f020023;
        public static final int m_trigger=0x7f020024;
        public static final int m_xtreme_l=0x7f020025;
        public static final int m_xtreme_r=0x7f020026;
        public static final int memory_c1=0x7f020027;
        public static final int memory_c1b=0x7f020028;
        public static final int memory_c2=0x7f020029;
        public static final int memory_c3=0x7f02002a;
        public static final int memory_c3b=0x7f02002b;
        public static final int memory_c4=0x7f02002c;
        public static final int memory_e1=0x7f02002d;
        public static final int memory_e1b=0x7f02002e;
        public static final int memory_e2=0x7f02002f;
        public static final int memory_f1=0x7f020030;
        public static final int memory_f1b=0x7f020031;
        public static final int memory_f2=0x7f020032;
        public static final int memory_h1=0x7f020033;
        public static final int memory_h1b=0x7f020034;
        public static final int memory_h2=0x7f020035;
        public static final int memory_j1=0x7f020036;
        public static final int memory_j1b=0x7f020037;
        public static final int memory_j2=0x7f020038;
        public static final int memory_j3=0x7f020039;
        public static final int memory_j3b=0x7f02003a;
        public static final int memory_j4=0x7f02003b;
        public static final int memory_jt21=0x7f02003c;
        public static final int memory_jt21b=0x7f02003d;
        public static final int memory_jt22=0x7f02003e;
        public static final int memory_l1=0x7f02003f;
        public static final int memory_l1b=0x7f020040;
        public static final int memory_l2=0x7f020041;
        public static final int memory_m1=0x7f020042;
        public static final int memory_m1b=0x7f020043;
        public static final int memory_m2=0x7f020044;
        public static final int memory_s1=0x7f020045;
        public static final int memory_s1b=0x7f020046;
        public static final int memory_s2=0x7f020047;
        public static final int memory_t1=0x7f020048;
        public static final int memory_t1b=0x7f020049;
        public static final int memory_t2=0x7f02004a;
        public static final int memory_xl1=0x7f02004b;
        public static final int memory_xl1b=0x7f02004c;
        public static final int memory_xl2=0x7f02004d;
        public static final int memory_xr1=0x7f02004e;
        public static final int memory_xr1b=0x7f02004f;
        public static final int memory_xr2=0x7f020050;
        public static final int xtreamedriver=0x7f020051;
    }
    public static final class id {
        public static final int MemoryLayout=0x7f080008;
        public static final int MemoryLayout_b=0x7f080002;
        public static final int change=0x7f08000d;
        public static final int driver_base=0x7f080001;
        public static final int driver_wing=0x7f08000c;
        public static final int frameLayout1=0x7f080000;
        public static final int margin_l_b=0x7f080004;
        public static final int margin_r_b=0x7f080007;
        public static final int memory1_l=0x7f080010;
        public static final int memory1_r=0x7f08001b;
        public static final int memory2_l=0x7f080011;
        public static final int memory2_r=0x7f08001c;
        public static final int memory3_l=0x7f080012;
        public static final int memory3_r=0x7f08001d;
        public static final int memory4_l=0x7f080015;
        public static final int memory4_r=0x7f08001e;
        public static final int memory5_l=0x7f080017;
        public static final int memory6_l=0x7f080018;
        public static final int memory7_l=0x7f080013;
        public static final int memory8_l=0x7f080016;
        public static final int memory_l=0x7f08000a;
        public static final int memory_l_b=0x7f080005;
        public static final int memory_list_l=0x7f08000f;
        public static final int memory_list_l2=0x7f080014;
        public static final int memory_list_r=0x7f08001a;
        public static final int memory_r=0x7f08000b;
        public static final int memory_r_b=0x7f080006;
        public static final int memory_select_l=0x7f08000e;
        public static final int memory_select_r=0x7f080019;
        public static final int memory_top=0x7f080009;
        public static final int memory_top_b=0x7f080003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int change=0x7f050000;
        public static final int change_xtreme=0x7f050001;
        public static final int changing=0x7f050002;
        public static final int changing_dream=0x7f050003;
        public static final int cyclone=0x7f050004;
        public static final int cyclone_joker=0x7f050005;
        public static final int cyclone_metal=0x7f050006;
        public static final int cyclone_trigger=0x7f050007;
        public static final int driver_close=0x7f050008;
        public static final int eternal=0x7f050009;
        public static final int fang=0x7f05000a;
        public static final int fang_joker=0x7f05000b;
        public static final int heat=0x7f05000c;
        public static final int heat_joker=0x7f05000d;
        public static final int heat_metal=0x7f05000e;
        public static final int heat_trigger=0x7f05000f;
        public static final int joker=0x7f050010;
        public static final int joker_t2=0x7f050011;
        public static final int kirifuda=0x7f050012;
        public static final int lost_eternal=0x7f050013;
        public static final int lost_skull=0x7f050014;
        public static final int luna=0x7f050015;
        public static final int luna_joker=0x7f050016;
        public static final int luna_metal=0x7f050017;
        public static final int luna_trigger=0x7f050018;
        public static final int memory_off=0x7f050019;
        public static final int memory_on=0x7f05001a;
        public static final int metal=0x7f05001b;
        public static final int shippuu=0x7f05001c;
        public static final int shippuu_kirifuda=0x7f05001d;
        public static final int skull=0x7f05001e;
        public static final int trigger=0x7f05001f;
        public static final int xtreme=0x7f050020;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class style {
        public static final int CustomMenu=0x7f070001;
        public static final int DialogEffect=0x7f070000;
    }
}
