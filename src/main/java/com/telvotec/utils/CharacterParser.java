/*
 * Converts Chinese characters to lowercase pinyin by finding where each character's two-byte
 * GB2312 code falls among the codes of the BOUNDARY characters. The constructor encodes every
 * BOUNDARY character once into codes. convert then walks that ascending array to pick a reading,
 * and getSelling joins convert's results over a whole string. One lazily created instance is
 * shared through getInstance.
 */
package com.telvotec.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音。GB2312一级汉字按拼音排列，BOUNDARY是每个拼音的第一个汉字，
 * 用汉字的GB2312编码在其中查找所属的拼音；其他字符原样保留。
 */
public class CharacterParser {
    /**
     * Character i opens the reading PINYIN[i], so BOUNDARY and the space-separated PINYIN list
     * must keep the same order. Their GB2312 codes must also rise from start to end, because
     * convert's downward scan depends on it.
     */
    private static final String BOUNDARY =
            "啊埃鞍肮凹芭白斑邦苞杯奔崩逼鞭标鳖彬兵玻捕擦猜餐苍操厕层插拆搀昌超车郴撑吃充抽初" +
            "揣川疮吹春戳疵聪凑粗蹿摧村磋搭呆耽当刀德蹬堤颠碉跌丁丢东兜督端堆墩掇蛾恩而发藩坊" +
            "菲芬丰佛否夫噶该干冈篙哥给根耕工钩辜刮乖棺光瑰辊锅哈骸酣夯壕呵嘿痕哼轰喉呼花槐欢" +
            "荒灰荤豁击嘉歼僵蕉揭巾荆炯揪鞠捐撅均喀开刊康考坷肯坑空抠枯夸块宽匡亏坤括垃莱蓝琅" +
            "捞勒雷棱厘俩联粮撩列琳玲溜龙楼芦驴峦掠抡萝妈埋瞒芒猫么玫门萌眯棉苗蔑民明谬摸谋拇" +
            "拿氖南囊挠呢馁嫩能妮蔫娘鸟捏您柠牛脓奴女暖虐挪哦欧啪拍攀乓抛呸喷砰坯篇飘撇拼乒坡" +
            "扑期掐牵枪橇切钦青琼秋趋圈缺裙然瓤饶惹壬扔日戎揉茹软蕊闰若撒腮三桑搔瑟森僧莎筛珊" +
            "墒梢奢砷声师收蔬刷摔栓霜谁吮说斯松搜苏酸虽孙蓑塌胎坍汤掏特藤梯天挑贴厅通偷凸湍推" +
            "吞拖挖歪豌汪威瘟嗡挝巫昔瞎掀相萧楔薪星兄休墟轩靴勋压焉殃邀椰一茵英哟拥幽迂鸳曰耘" +
            "匝栽咱赃遭责贼怎增扎摘瞻樟招遮珍蒸芝中舟珠抓拽专桩椎谆捉兹鬃邹租钻嘴尊昨";
    private static final String[] PINYIN = (
            "a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu ca cai " +
            "can cang cao ce ceng cha chai chan chang chao che chen cheng chi chong chou chu chuai " +
            "chuan chuang chui chun chuo ci cong cou cu cuan cui cun cuo da dai dan dang dao de deng " +
            "di dian diao die ding diu dong dou du duan dui dun duo e en er fa fan fang fei fen feng " +
            "fo fou fu ga gai gan gang gao ge gei gen geng gong gou gu gua guai guan guang gui gun guo " +
            "ha hai han hang hao he hei hen heng hong hou hu hua huai huan huang hui hun huo ji jia " +
            "jian jiang jiao jie jin jing jiong jiu ju juan jue jun ka kai kan kang kao ke ken keng " +
            "kong kou ku kua kuai kuan kuang kui kun kuo la lai lan lang lao le lei leng li lia lian " +
            "liang liao lie lin ling liu long lou lu lv luan lve lun luo ma mai man mang mao me mei " +
            "men meng mi mian miao mie min ming miu mo mou mu na nai nan nang nao ne nei nen neng ni " +
            "nian niang niao nie nin ning niu nong nu nv nuan nve nuo o ou pa pai pan pang pao pei pen " +
            "peng pi pian piao pie pin ping po pu qi qia qian qiang qiao qie qin qing qiong qiu qu " +
            "quan que qun ran rang rao re ren reng ri rong rou ru ruan rui run ruo sa sai san sang sao " +
            "se sen seng sha shai shan shang shao she shen sheng shi shou shu shua shuai shuan shuang " +
            "shui shun shuo si song sou su suan sui sun suo ta tai tan tang tao te teng ti tian tiao " +
            "tie ting tong tou tu tuan tui tun tuo wa wai wan wang wei wen weng wo wu xi xia xian " +
            "xiang xiao xie xin xing xiong xiu xu xuan xue xun ya yan yang yao ye yi yin ying yo yong " +
            "you yu yuan yue yun za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhen " +
            "zheng zhi zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui " +
            "zun zuo").split(" ");

    private static final Charset GB2312 = Charset.forName("GB2312");
    private final int[] codes = new int[BOUNDARY.length()];

    private CharacterParser() {
        for (int i = 0; i < codes.length; i++) {
            codes[i] = getCode(BOUNDARY.charAt(i));
        }
    }

    /**
     * The JVM initializes the holder class on the first call, so the table is built once and
     * lazily, and class initialization guards concurrent first calls.
     */
    public static CharacterParser getInstance() {
        return CharacterParserHolder.characterParser;
    }

    private static class CharacterParserHolder {
        private static CharacterParser characterParser = new CharacterParser();
    }

    /**
     * 汉字的GB2312编码，不是GB2312汉字时返回-1
     */
    private int getCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Characters that do not encode to exactly two bytes, such as ASCII letters and digits,
        // get -1.
        if (bytes.length != 2) {
            return -1;
        }
        // Masking with 0xff stops the signed bytes from sign-extending: bytes 0xB0 and 0xA1 give
        // 0xB0A1, not a negative number.
        return (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
    }

    /**
     * 单个汉字的拼音（小写，ü写作v），不是一级汉字时返回该字符本身
     */
    public String convert(char c) {
        int code = getCode(c);
        // The -1 from getCode lies below codes[0], so non-GB2312 input comes back unchanged here,
        // as do codes above 0xD7F9.
        if (code < codes[0] || code > 0xD7F9) {
            return String.valueOf(c);
        }
        // The scan stops at the largest i with codes[i] <= code. The check above guarantees code
        // >= codes[0], so i never drops below 0.
        int i = codes.length - 1;
        while (codes[i] > code) {
            i--;
        }
        return PINYIN[i];
    }

    /**
     * 整个字符串的拼音，如"个人信用"得到"gerenxinyong"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }
}
